/*
 * Shows a dialog reporting a service error that the user cannot dismiss by cancelling. newInstance
 * stores the popup key and the raw message in the fragment's argument bundle, and onCreate reads
 * them back. onCreateDialog then passes the message to the configuration manager for translated
 * text and places that text as token "0" in a dialog built from this popup's attributes and
 * listener.
 */
package com.brarera.iqos.helpers.popupmanager.popup;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;

public class ServiceErrorPopup extends AbstractPopup {
    protected static final String MESSAGE = "MESSAGE";

    protected String mMessage;

    public ServiceErrorPopup() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // mKey is inherited, and "KEY" must match the key newInstance writes. If the fragment
            // was built without arguments, both fields stay null.
            mKey = args.getString("KEY");
            mMessage = args.getString(MESSAGE);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final HashMap<String, String> tokensMap = new HashMap<>();
        tokensMap.put("0", ConfigurationManager.getInstance().getServiceErrorTranslation(mMessage));
        final Dialog d = ConfigurationManager
                .getInstance()
                .buildDialogWithDynamicText(getActivity(), getListener(), mapAttributes(), tokensMap);
        // Both the Dialog and the DialogFragment are set non-cancelable, so neither the back
        // button nor a touch outside closes it.
        d.setCancelable(false);
        setCancelable(false);
        return d;
    }

    @Override
    protected boolean shouldCallNegativeClickOnCancel() {
        return true;
    }

    public static ServiceErrorPopup newInstance(@NonNull final String popupKey, String message) {
        final ServiceErrorPopup frag = new ServiceErrorPopup();
        final Bundle args = new Bundle();
        args.putString("KEY", popupKey);
        args.putString(MESSAGE, message);
        frag.setArguments(args);
        return frag;
    }
}
