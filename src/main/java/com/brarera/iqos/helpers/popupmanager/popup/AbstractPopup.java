/*
 * Base dialog fragment for popups whose content comes from ConfigurationManager. The fragment
 * identifies itself through an attribute map with a fixed section and its popup key, and the
 * dialog is built from that map. Subclasses decide whether a cancel counts as a negative click.
 * The show helpers skip or catch cases where the host activity can no longer accept fragment
 * transactions.
 */
package com.brarera.iqos.helpers.popupmanager.popup;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListener;
import com.brarera.iqos.main.activities.AbstractIQOSActivity;

import java.util.HashMap;

public abstract class AbstractPopup extends DialogFragment implements IConfigurable {
    private static final String TAG = AbstractPopup.class.getSimpleName();
    protected static final String KEY = "KEY";
    protected String mKey;
    protected IPopupListener mListener;
    private boolean isRev = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The whole dialog, including buttons wired to the listener, is produced from the section
        // and key in mapAttributes.
        return ConfigurationManager.getInstance().buildDialog(getActivity(), getListener(), mapAttributes());
    }

    @Override
    public void setUpView() {
        //REALISATION IS CHILD
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The cancel is reported only when the subclass opts in and a listener is set. A null
        // listener makes the cancel silent.
        if (shouldCallNegativeClickOnCancel() && getListener() != null) {
            getListener().negativeClick();
        }
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        // These two entries are the lookup key into the configuration. With mKey null, controlId
        // is null.
        HashMap<String, String> map = new HashMap<>();
        map.put("section", "POPUPS");
        map.put("controlId", getPopupName());
        return map;
    }

    public String getPopupName() {
        return mKey;
    }

    protected IPopupListener getListener() {
        return mListener;
    }

    public void setListener(IPopupListener listener) {
        mListener = listener;
    }

    public void show(Activity hostActivity) {
        show(hostActivity, null);
    }

    public void show(Activity hostActivity, String fragmentTag) {
        // Nothing is shown for hosts that are not AbstractIQOSActivity or that have already saved
        // their state. This avoids committing a fragment transaction after onSaveInstanceState.
        if (hostActivity instanceof AbstractIQOSActivity && !((AbstractIQOSActivity) hostActivity).hasStateSaved()) {
            try {
                show(hostActivity.getFragmentManager(), fragmentTag);
            }
            catch (IllegalStateException e) {
                Log.e(TAG, "Failed to show", e);
            }
        }
    }

    protected abstract boolean shouldCallNegativeClickOnCancel();

    /**
     * getFragmentManager is null when the fragment is not attached. Dismissing allowing state loss
     * also works after the host has saved its state.
     */
    public void dismissIfPossible() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void setSection(String section) {

    }

    @Override
    @Nullable
    public String getSection() {
        return "POPUPS";
    }

    @Override
    public void setReversed(Boolean b) {
        // A null argument leaves the current value unchanged rather than resetting it.
        if (b != null)  {
            isRev = b;
        }
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }
}
