/*
 * Draws the normal image first and then, only while the overlay is enabled and a bitmap is set,
 * the overlay bitmap scaled into the view's padded content box. Both setters invalidate, so a
 * change shows on the next frame.
 */
package com.obdefen.support.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.obdefen.support.configurable.interfaces.IOverlayable;

/**
 * ImageView that can draw an overlay bitmap, such as an alert badge, over its image.
 */
public class CheckableImageView extends AppCompatImageView implements IOverlayable {

    private Bitmap mOverlay;
    private boolean mOverlayEnabled;
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final Rect mOverlayBounds = new Rect();

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOverlayEnabled(boolean isEnabled) {
        mOverlayEnabled = isEnabled;
        invalidate();
    }

    @Override
    public boolean isOverlayEnabled() {
        return mOverlayEnabled;
    }

    @Override
    public void setOverlay(Bitmap overlay) {
        mOverlay = overlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay is stretched over the padded content area, the same area as the image.
        if (mOverlayEnabled && mOverlay != null) {
            // E.g. a 100×80 view with 10 px padding on each side gives bounds (10, 10, 90, 70), an
            // 80×60 box.
            mOverlayBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            // A null source rect takes the whole bitmap, scaled to the bounds whatever its aspect
            // ratio; a null paint draws with default settings.
            canvas.drawBitmap(mOverlay, null, mOverlayBounds, null);
        }
    }
}
