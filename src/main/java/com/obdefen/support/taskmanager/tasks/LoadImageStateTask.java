/*
 * Sets the state drawable built by AbstractLoadStateDrawableTask as the image of the ImageView
 * given to the constructor, and reports that onFinish should run on the UI thread.
 */
package com.obdefen.support.taskmanager.tasks;

import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import java.util.Map;

public class LoadImageStateTask extends AbstractLoadStateDrawableTask {

	public LoadImageStateTask(ImageView view, Map<State, String> states) {
		super(view, states);
	}
	
	@Override
	public void onFinish(StateListDrawable result) {
		((ImageView)mView).setImageDrawable(result);
	}

	@Override
	protected boolean shouldFinishOnUi() {
		return true;
	}

}
