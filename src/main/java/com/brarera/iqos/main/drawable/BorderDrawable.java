package com.brarera.iqos.main.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Transparent drawable with a solid border of the given colour and width along its bounds.
 */
public class BorderDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mBorderWidth;

    public BorderDrawable(int color, int borderWidth) {
        mBorderWidth = borderWidth;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is centred on its path, so the path is inset by half the width to keep the
        // whole border inside the bounds.
        float half = mBorderWidth / 2f;
        canvas.drawRect(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces the alpha of the colour given to the constructor.
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the interior is never painted and the anti-aliased edges blend.
        return PixelFormat.TRANSLUCENT;
    }
}
