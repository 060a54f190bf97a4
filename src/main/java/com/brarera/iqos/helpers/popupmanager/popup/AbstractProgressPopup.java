/*
 * Base for progress popups whose dialog is a configured progress dialog rather than one built from
 * the popup key. They are not cancelable by default, and a cancel never reaches the listener. The
 * key is set directly through setPopupName rather than from arguments.
 */
package com.brarera.iqos.helpers.popupmanager.popup;

import android.app.Dialog;
import android.os.Bundle;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

public abstract class AbstractProgressPopup extends AbstractPopup implements IConfigurable {
    private boolean isDeprecatedLock = false;
    private boolean isRev = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // isDeprecatedLock starts false, so the dialog is non-cancelable until
        // deprecateDisableCancelable has been called, after which it becomes cancelable.
        setCancelable(isDeprecatedLock);
        return ConfigurationManager.getInstance().buildProgressDialog(getActivity());
    }

    public void deprecateDisableCancelable() {
        isDeprecatedLock = true;
    }

    public void setPopupName(String name) {
        mKey = name;
    }

    @Override
    protected boolean shouldCallNegativeClickOnCancel() {
        // Progress popups never turn a cancel into negativeClick, whatever listener is set.
        return false;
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
