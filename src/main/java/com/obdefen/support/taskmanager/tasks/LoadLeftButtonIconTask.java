/*
 * Puts the loaded state drawable in the left compound drawable slot of a TextView and keeps the
 * top, right and bottom slots as they were.
 */
package com.obdefen.support.taskmanager.tasks;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import java.util.Map;

public class LoadLeftButtonIconTask extends AbstractLoadStateDrawableTask {

	public LoadLeftButtonIconTask(TextView view, Map<State, String> states) {
		super(view, states);
	}
	
	
	@Override
	public void onFinish(StateListDrawable result) {
		// getCompoundDrawables returns left, top, right, bottom. Index 0 is replaced, and
		// reapplying with intrinsic bounds sizes the new icon to its own dimensions.
		Drawable[] drawables = ((TextView)mView).getCompoundDrawables();
		drawables[0] = result;
		((TextView)mView).setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	@Override
	protected boolean shouldFinishOnUi() {
		return true;
	}

}
