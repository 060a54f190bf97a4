/*
 * Receives the decor together with its previous and new state codes when a state change is
 * reported.
 */
package com.brarera.iqos.views.overscroll;

public interface IOverScrollStateListener {

	public void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState);

}
