/*
 * Callback for the negative button of a popup.
 */
package com.brarera.iqos.helpers.popupmanager.interfaces;

public interface IPopupListener {
    void negativeClick();
}
