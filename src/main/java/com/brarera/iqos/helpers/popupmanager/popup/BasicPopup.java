/*
 * Default popup: reads its key and the cancel-reports-negative flag from fragment arguments in
 * onCreate. It then builds either a configured dialog or one whose text is replaced at runtime.
 * Replacement text comes first from a field set by the three-argument factory, then from a
 * POPUP_TEXT argument, and otherwise the configured text from the base class is used.
 */
package com.brarera.iqos.helpers.popupmanager.popup;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;

public class BasicPopup extends AbstractPopup {
    /**
     * Argument key for the flag that decides whether a cancel calls negativeClick.
     */
    protected static final String NEGATIVE_CLICK = "NC";
    public static final String POPUP_TEXT = "popup_text";
    protected boolean mCallNegativeClickOnCancel;
    private String messageToShow = null;
    private boolean isRev = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read in onCreate, before onCreateDialog, so mKey is set when mapAttributes
        // runs there.
        Bundle args = getArguments();
        if (args != null) {
            mKey = args.getString(KEY);
            mCallNegativeClickOnCancel = args.getBoolean(NEGATIVE_CLICK);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, both text overrides are skipped and the configured dialog from the
        // base class is built.
        Bundle args = getArguments();
        if (args != null) {
            if (messageToShow != null) {
                return ConfigurationManager.getInstance().buildDialogWithDynamicText(getActivity(), getListener(), mapAttributes(), null, messageToShow);
            } else {
                // POPUP_TEXT is never set by the factories here, so it only applies when a caller
                // adds it to the arguments itself.
                String popupText = (String) args.get(POPUP_TEXT);
                if (popupText != null) {
                    return ConfigurationManager.getInstance().buildDialogWithDynamicText(getActivity(), getListener(), mapAttributes(), null, popupText);
                }
            }
        }
        return super.onCreateDialog(savedInstanceState);
    }

    public static BasicPopup newInstance(@NonNull String popupKey, boolean callNegativeClickOnCancel) {
        BasicPopup frag = new BasicPopup();
        Bundle args = new Bundle();
        args.putString(KEY, popupKey);
        args.putBoolean(NEGATIVE_CLICK, callNegativeClickOnCancel);
        frag.setArguments(args);
        return frag;
    }

    public static BasicPopup newInstance(@NonNull String popupKey, boolean callNegativeClickOnCancel, String messageToShow) {
        BasicPopup frag = new BasicPopup();
        Bundle args = new Bundle();
        args.putString(KEY, popupKey);
        args.putBoolean(NEGATIVE_CLICK, callNegativeClickOnCancel);
        frag.setArguments(args);
        // messageToShow is a field and is not stored in the arguments. A fragment re-created from
        // its arguments loses it and falls back to POPUP_TEXT or the configured text.
        frag.messageToShow = messageToShow;
        return frag;
    }

    @Override
    protected boolean shouldCallNegativeClickOnCancel() {
        return mCallNegativeClickOnCancel;
    }

    @Override
    public void setReversed(Boolean b) {
        if (b != null)  {
            isRev = b;
        }
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }
}
