/*
 * Loads up to four drawables for an edit text from the state-to-source map and combines them into
 * one StateListDrawable. Besides the inherited disabled, active and normal entries, it adds an
 * invalid entry keyed on the app's Valid attribute.
 */
package com.obdefen.support.taskmanager.tasks;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.EditText;

import com.brarera.iqos.R;

import java.io.IOException;
import java.util.Map;

public class LoadEditTextStatesTask extends LoadButtonStatesTask {

	public LoadEditTextStatesTask(EditText view, Map<State, String> states) {
		super(view, states);
	}

	@Override
	public StateListDrawable execute() throws IOException {
		String activeSource = mStates.get(State.ACTIVE), 
				normalSource = mStates.get(State.NORMAL),
				disabledSource = mStates.get(State.DISABLED),
				invalidSource = mStates.get(State.INVALID);

		   // StateListDrawable uses the first entry that matches. Entries are therefore added
		   // disabled, invalid, active, normal, so a disabled field shows its disabled image even
		   // while invalid. A state with no source in the map is skipped.
		   final StateListDrawable returned = new StateListDrawable();


		if (disabledSource != null){
			addDisabledState(returned, loadDrawable(disabledSource));
		}
		
		if (invalidSource != null){
			addInvalidState(returned, loadDrawable(invalidSource));
		}

		if (activeSource != null){
			addActiveState(returned, loadDrawable(activeSource));
		}

		if (normalSource != null){
			addNormalState(returned, loadDrawable(normalSource));
		}
		
		return returned;
	}

	// Shown while the view lacks the Valid state
	private void addInvalidState(StateListDrawable returned, Drawable drawable) {
		returned.addState(new int[] {- R.attr.Valid }, drawable);
		
	}
}
