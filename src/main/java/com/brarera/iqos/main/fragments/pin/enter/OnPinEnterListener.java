/*
 * Callback receiving the PIN entered so far after each digit.
 */
package com.brarera.iqos.main.fragments.pin.enter;

public interface OnPinEnterListener {
    void onPinEnter(String pin);
}
