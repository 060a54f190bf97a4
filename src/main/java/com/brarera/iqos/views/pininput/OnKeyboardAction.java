/*
 * Callback receiving the current PIN on each field's editor action.
 */
package com.brarera.iqos.views.pininput;

import android.view.KeyEvent;

public interface OnKeyboardAction {
    boolean onKeyboardEvent(String pin,int actionId, KeyEvent event);
}
