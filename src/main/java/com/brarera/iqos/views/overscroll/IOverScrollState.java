/*
 * Integer codes for the over-scroll states: idle, dragging at the start or end side, waiting for
 * bounce-back, and bouncing back.
 */
package com.brarera.iqos.views.overscroll;

public interface IOverScrollState {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG_START_SIDE = 1;
    public static final int STATE_DRAG_END_SIDE = 2;
    public static final int STATE_WAIT_FOR_BOUNCE_BACK = 3;
    public static final int STATE_BOUNCE_BACK = 4;

}
