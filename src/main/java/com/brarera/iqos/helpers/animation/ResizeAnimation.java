/*
 * Android animation that moves a view's layout width and height linearly from the start size to
 * the end size on each frame.
 */
package com.brarera.iqos.helpers.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout size from one width and height to another.
 */
public class ResizeAnimation extends Animation {

    private final View mView;
    private final float mFromWidth;
    private final float mFromHeight;
    private final float mToWidth;
    private final float mToHeight;

    public ResizeAnimation(View view, float fromWidth, float fromHeight, float toWidth, float toHeight) {
        mView = view;
        mFromWidth = fromWidth;
        mFromHeight = fromHeight;
        mToWidth = toWidth;
        mToHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // A linear blend cast to int, which truncates: going from 100 to 200 at time 0.25 gives
        // 125. The value goes straight into the layout params, so it is in pixels.
        params.width = (int) (mFromWidth + (mToWidth - mFromWidth) * interpolatedTime);
        params.height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
        // Changing the params object alone does not remeasure the view, so a layout pass is
        // requested.
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
