/*
 * Keeps one checked flag and mirrors it into two view states: activated, and state_checked in the
 * drawable state, so selectors keyed on either match. setChecked updates both and refreshes the
 * drawables only when the flag actually changes, and toggle goes through it.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * ConfigurableButton with a checked state. Its configured active image and colour are drawn for
 * the activated state, so a checked button shows them.
 */
public class CheckableConfigurableButton extends ConfigurableButton implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean mChecked = false;

    public CheckableConfigurableButton(Context context) {
        super(context);
    }

    public CheckableConfigurableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableConfigurableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the checked state merged below; without it
        // mergeDrawableStates would have no room for it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            // Setting activated before refreshDrawableState lets the single refresh pick up both
            // states.
            setActivated(checked);
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
