/*
 * Extends the configurable image view with a bitmap overlay and an alpha mask drawn over the
 * finished image. dispatchDraw runs after onDraw, so the overlay is stretched over the image and
 * gradient, and the mask then keeps only the pixels where it is opaque. Setup switches the view to
 * a hardware layer so the mask blends inside the view's own layer and not with whatever lies
 * behind it. The target rectangle is refreshed on every size change.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.obdefen.support.configurable.interfaces.IOverlayable;

public class ConfigurableMaskedImageView extends ConfigurableImageView implements IOverlayable {
    private Bitmap mOverlay;
    private Bitmap mMask;
    /**
     * Only stored and reported; drawing does not check it.
     */
    private boolean mOverlayEnabled;
    /**
     * Shared paint for both bitmaps; its transfer mode is switched only for the mask and reset
     * afterwards.
     */
    Paint mPaint = new Paint();
    private Rect mRect = new Rect();

    public ConfigurableMaskedImageView(Context context) {
        super(context);
    }

    public ConfigurableMaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurableMaskedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isOverlayEnabled() {
        return mOverlayEnabled;
    }

    public void setOverlayEnabled(boolean overlayEnabled) {
        mOverlayEnabled = overlayEnabled;
    }

    public void setOverlay(Bitmap overlayBitmap) {
        mOverlay = overlayBitmap;
        invalidate();
    }

    public void setMask(Bitmap mask) {
        mMask = mask;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    public void setUpView() {
        super.setUpView();
        // Masking with DST_IN needs an offscreen layer; without it the mask would cut through to
        // content behind the view.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both bitmaps are scaled into this rectangle, so it must follow the view's size.
        getDrawingRect(mRect);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOverlay != null && canvas != null)
            canvas.drawBitmap(mOverlay, null, mRect, mPaint);
        if (mMask != null && canvas != null) {
            mPaint.setAntiAlias(true);
            // DST_IN keeps what is already drawn, scaled by the mask's alpha: opaque mask pixels
            // keep the image and transparent ones erase it.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mMask, null, mRect, mPaint);
            // Resetting the mode lets the next overlay draw blend normally instead of masking.
            mPaint.setXfermode(null);
        }
    }
}
