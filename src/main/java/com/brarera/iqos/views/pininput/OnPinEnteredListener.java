/*
 * Callback receiving the PIN and configured field count after changes.
 */
package com.brarera.iqos.views.pininput;

public interface OnPinEnteredListener {
    public void onPinEntered(String pin,int inputsNumber);
}
