/*
 * Adapts an IPopupListener to a dialog's neutral-button OnClickListener. On a click it forwards
 * the listener, dialog and button id to ConfigurationManager.onPopupNeutralClick, and a new
 * instance is built for each listener.
 */
package com.brarera.iqos.helpers.configuration;

import android.content.DialogInterface;

import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListener;

final class PopupNeutralClickListener implements DialogInterface.OnClickListener {

    private final IPopupListener listener;

    private PopupNeutralClickListener(final IPopupListener listener) {
        this.listener = listener;
    }

    public static DialogInterface.OnClickListener create(final IPopupListener listener) {
        return new PopupNeutralClickListener(listener);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ConfigurationManager.onPopupNeutralClick(listener, dialog, which);
    }

}
