/*
 * Adds a neutral-button callback to the positive and negative ones.
 */
package com.brarera.iqos.helpers.popupmanager.interfaces;

public interface IPopupListenerTriple extends IPopupListenerDual {
    void neutralClick();
}
