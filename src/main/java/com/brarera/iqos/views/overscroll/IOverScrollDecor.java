/*
 * Contract for an over-scroll effect on a view: it exposes the view, accepts update and state
 * listeners, reports its state, and can be detached.
 */
package com.brarera.iqos.views.overscroll;

import android.view.View;

public interface IOverScrollDecor {

	public View getView();

	public void setOverScrollUpdateListener(IOverScrollUpdateListener listener);

	public void setOverScrollStateListener(IOverScrollStateListener listener);

	/**
	 * @return  current over-scroll state
	 */
	public int getCurrentState();

	public void detach();

}
