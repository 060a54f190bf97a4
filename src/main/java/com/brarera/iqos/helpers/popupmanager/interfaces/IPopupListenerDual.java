/*
 * Adds a positive-button callback to the negative one.
 */
package com.brarera.iqos.helpers.popupmanager.interfaces;

public interface IPopupListenerDual extends IPopupListener {
    void positiveClick();
}
