/*
 * No-op implementations of the over-scroll update and state listener interfaces, usable wherever a
 * listener object is required but no reaction is wanted.
 */
package com.brarera.iqos.views.overscroll;

public interface ListenerStubs {

	public static class OverScrollUpdateListenerStub implements IOverScrollUpdateListener {

		@Override
		public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
		}

	}

	public static class OverScrollStateListenerStub implements IOverScrollStateListener {

		@Override
		public void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState) {
		}

	}

}
