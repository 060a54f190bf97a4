/*
 * Marker interface with no methods.
 */
package com.brarera.iqos.helpers.popupmanager.interfaces;

public interface IPopupManager {
}
