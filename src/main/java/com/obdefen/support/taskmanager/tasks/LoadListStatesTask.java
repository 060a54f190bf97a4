/*
 * Installs the loaded state drawable as a ListView's item selector on the UI thread.
 */
package com.obdefen.support.taskmanager.tasks;

import android.graphics.drawable.StateListDrawable;
import android.widget.ListView;

import java.util.HashMap;

public class LoadListStatesTask extends AbstractLoadStateDrawableTask {

	public LoadListStatesTask(ListView view, HashMap<State, String> states) {
		super(view, states);
	}
	
	/**
	 * After the new selector is set, setSelection(0) moves the selection to the first row.
	 */
	@Override
	public void onFinish(StateListDrawable result) {
		((ListView)mView).setSelector(result);
		((ListView)mView).setSelection(0);
	}
	
	@Override
	protected boolean shouldFinishOnUi() {
		return true;
	}

}
