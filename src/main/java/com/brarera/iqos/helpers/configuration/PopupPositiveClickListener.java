/*
 * Adapts an IPopupListener to a dialog's positive-button OnClickListener. On a click it passes the
 * listener, the dialog and the clicked button id unchanged to
 * ConfigurationManager.onPopupPositiveClick, and a new instance is built for each listener.
 */
package com.brarera.iqos.helpers.configuration;

import android.content.DialogInterface;

import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListener;

final class PopupPositiveClickListener implements DialogInterface.OnClickListener {

    private final IPopupListener listener;

    private PopupPositiveClickListener(final IPopupListener listener) {
        this.listener = listener;
    }

    public static DialogInterface.OnClickListener create(final IPopupListener listener) {
        return new PopupPositiveClickListener(listener);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ConfigurationManager.onPopupPositiveClick(
                listener,
                dialog,
                which
        );
    }

}
