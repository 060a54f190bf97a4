/*
 * Sets the state drawable as the view's background on the UI thread. It saves the padding before
 * the call and restores it afterwards, because setting a background can replace the padding with
 * the drawable's own.
 */
package com.obdefen.support.taskmanager.tasks;

import android.graphics.drawable.StateListDrawable;
import android.view.View;

import java.util.Map;

public class LoadButtonStatesTask extends AbstractLoadStateDrawableTask
{
    public LoadButtonStatesTask(View view, Map<State, String> states) {
        super(view, states);
    }

    public void	onFinish(StateListDrawable result)
    {
        int[] paddings = new int[]{
                mView.getPaddingLeft(),
                mView.getPaddingTop(),
                mView.getPaddingRight(),
                mView.getPaddingBottom()
        };
        mView.setBackgroundDrawable(result);
        mView.setPadding(paddings[0],paddings[1],paddings[2],paddings[3]);
    }

    @Override
    protected boolean shouldFinishOnUi()
    {
        return true;
    }
}
