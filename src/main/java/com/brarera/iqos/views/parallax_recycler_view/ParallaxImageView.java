package com.brarera.iqos.views.parallax_recycler_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose picture moves more slowly than the list it sits in. The picture is drawn
 * enlarged and shifted by the view's position inside its container, which the listener reports.
 */
public class ParallaxImageView extends AppCompatImageView {

    /**
     * Extra height of the drawn picture, as a fraction of the view height; the picture moves by
     * at most half of it up or down.
     */
    private static final float PARALLAX_RATIO = 0.2f;

    private ParallaxImageListener listener;
    /**
     * Vertical shift of the picture in pixels, kept within half of PARALLAX_RATIO of the view
     * height up or down.
     */
    private float translation;

    /**
     * Supplies the positions the translation is computed from.
     */
    public interface ParallaxImageListener {
        /**
         * @return {image height, image top on screen, container height, container top on screen},
         * or null when they are not known
         */
        int[] requireValuesForTranslate();

        /**
         * Called when the view gets a new picture.
         */
        void animateImage();
    }

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(ParallaxImageListener listener) {
        this.listener = listener;
    }

    /**
     * Prepares a recycled view for its new place: the old shift is dropped and a new one computed.
     */
    public void reuse() {
        // Reset first, so a shift left over from the previous row is not drawn when no new one can
        // be computed.
        translation = 0;
        doTranslate();
        invalidate();
    }

    /**
     * Shifts the picture by where the view is inside the container: fully down when the view's top
     * is at the container's bottom, fully up when its bottom is at the container's top.
     */
    public void doTranslate() {
        // Height 0 means the view is not laid out yet, so there is no position to compute from and
        // the call does nothing.
        if (listener == null || getHeight() == 0) {
            return;
        }
        int[] values = listener.requireValuesForTranslate();
        if (values == null || values.length < 4 || values[2] <= 0) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        int containerHeight = values[2];
        int containerTop = values[3];
        // 1 while the view enters at the container's bottom, 0 while it leaves at the top.
        float progress = (float) (location[1] - containerTop + getHeight()) / (containerHeight + getHeight());
        progress = Math.max(0f, Math.min(1f, progress));
        // Example: height 500 and progress 1 give (1 - 0.5) * 500 * 0.2 = 50 px down, which the
        // 1.2 scale's extra 50 px per side covers.
        float newTranslation = (progress - 0.5f) * getHeight() * PARALLAX_RATIO;
        // Redraws only on a change, since this runs on every scroll step.
        if (newTranslation != translation) {
            translation = newTranslation;
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (listener != null && drawable != null) {
            listener.animateImage();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a listener the view is a plain ImageView.
        if (listener == null) {
            super.onDraw(canvas);
            return;
        }
        int saveCount = canvas.save();
        // Enlarged around the centre, so the shifted picture still covers the whole view.
        float scale = 1f + PARALLAX_RATIO;
        canvas.translate(0, translation);
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
