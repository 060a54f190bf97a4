package com.brarera.iqos.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Round colour choice of the product customizer: a filled circle of its colour, with a ring around
 * it while selected.
 */
public class RoundColorSelectorItem extends View {

    /**
     * Ring width and the gap between ring and circle, as fractions of the item's diameter.
     */
    private static final float RING_WIDTH_RATIO = 0.06f;
    private static final float RING_GAP_RATIO = 0.08f;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundColorSelectorItem(Context context, int color) {
        super(context);
        mFillPaint.setColor(color);
        mFillPaint.setStyle(Paint.Style.FILL);
        mRingPaint.setStyle(Paint.Style.STROKE);
        // A light colour gets a dark ring and a dark colour a grey one, so the ring always shows.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Bright, pale colours (value above 0.8, saturation below 0.3) get the dark ring.
        mRingPaint.setColor(hsv[2] > 0.8f && hsv[1] < 0.3f ? Color.DKGRAY : Color.GRAY);
        setClickable(true);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Redraws so the ring appears or disappears at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side is used so the circles fit a non-square view.
        float diameter = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ringWidth = diameter * RING_WIDTH_RATIO;
        float outer = diameter / 2f;
        // With diameter 100: ring 6, outer radius 50, fill radius 50 - 6 - 8 = 36.
        float inner = outer - ringWidth - diameter * RING_GAP_RATIO;
        if (isSelected()) {
            mRingPaint.setStrokeWidth(ringWidth);
            // The stroke is centred on the path, so the radius is pulled in by half its width to
            // stay inside the view.
            canvas.drawCircle(cx, cy, outer - ringWidth / 2f, mRingPaint);
        }
        canvas.drawCircle(cx, cy, inner, mFillPaint);
    }
}
