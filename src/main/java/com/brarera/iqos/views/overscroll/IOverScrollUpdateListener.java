/*
 * Receives the decor, its current state code and the over-scroll offset on each reported update.
 */
package com.brarera.iqos.views.overscroll;

public interface IOverScrollUpdateListener {

	public void onOverScrollUpdate(IOverScrollDecor decor, int currentState, float offset);

}
