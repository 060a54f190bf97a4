/*
 * Places the loaded state drawable in a TextView's right compound drawable slot at a fixed 10 by 9
 * dp. Both sides are multiplied by the factor from Style.gatScale, and the other slots are left
 * untouched.
 */
package com.obdefen.support.taskmanager.tasks;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.brarera.iqos.helpers.configuration.parser.Style;

import java.util.Map;

public class LoadRightButtonIconTask extends AbstractLoadStateDrawableTask {

	public LoadRightButtonIconTask(TextView view, Map<State, String> states) {
		super(view, states);
	}
	
	
	
	@Override
	public void onFinish(StateListDrawable result) {
		Drawable[] drawables = ((TextView)mView).getCompoundDrawables();
		drawables[2] = result;
		double coof = Style.gatScale();
		// setCompoundDrawables keeps the drawable's current bounds, so they are set first. At
		// density 2 and scale 1.5, 10 dp becomes 20 px and then 30 px wide, while 9 dp becomes 18
		// px and then 27 px tall.
		result.setBounds(0, 0, (int)(dp2px(mView.getContext().getResources(),10)*coof), (int)(dp2px(mView.getContext().getResources(),9)*coof));
		((TextView)mView).setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}
	/**
	 * Multiplies dp by the display density and truncates toward zero, so 10 dp at density 1.5
	 * gives 15 px.
	 */
	public static int dp2px(Resources resource, int dp) {
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,resource.getDisplayMetrics());
	}

	@Override
	protected boolean shouldFinishOnUi() {
		return true;
	}

}
