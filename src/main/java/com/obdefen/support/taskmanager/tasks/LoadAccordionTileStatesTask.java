/*
 * Overrides two state hooks of its parent. The active image shows only while pressed, and the
 * image given under DISABLED is shown while the view is checked rather than when it is disabled.
 */
package com.obdefen.support.taskmanager.tasks;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import java.util.HashMap;

public class LoadAccordionTileStatesTask extends LoadCheckableButtonStatesTask
{
    public LoadAccordionTileStatesTask(View view, HashMap<State, String> states) {
        super(view, states);
    }

    @Override
    protected void addActiveState(StateListDrawable returned, Drawable active)
    {
        returned.addState(new int[] {android.R.attr.state_pressed}, active);
    }

    @Override
    protected void addDisabledState(StateListDrawable returned, Drawable disabled)
    {
        returned.addState(new int[] {android.R.attr.state_checked}, disabled);
    }
}
