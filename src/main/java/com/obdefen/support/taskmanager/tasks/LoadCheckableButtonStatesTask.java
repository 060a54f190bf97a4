/*
 * Builds a button's state drawable through LoadButtonStatesTask and overrides only how the active
 * drawable is registered, adding it under four separate single-state entries.
 */
package com.obdefen.support.taskmanager.tasks;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import java.util.Map;

public class LoadCheckableButtonStatesTask extends LoadButtonStatesTask {

	public LoadCheckableButtonStatesTask(View view, Map<State, String> states) {
		super(view, states);
	}
	
	/**
	 * Each addState call is its own entry, so pressed, activated, selected or focused alone is
	 * enough to show the active drawable.
	 */
	@Override
	protected void addActiveState(StateListDrawable returned, Drawable active) {
		   returned.addState(new int[] {android.R.attr.state_pressed}, active);
	        returned.addState(new int[] {android.R.attr.state_activated}, active);
	        returned.addState(new int[] {android.R.attr.state_selected}, active);
	        returned.addState(new int[] {android.R.attr.state_focused}, active);		
	}
	

}
