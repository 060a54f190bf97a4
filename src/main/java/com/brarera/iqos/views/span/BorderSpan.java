/*
 * Draws a run of text inside a red outlined box, filled gray when toggled on, as a replacement
 * span. getSize measures the text and caches the padded width in spanWidth, which draw then reuses
 * for both rectangles, so draw depends on an earlier getSize for the same text. click flips the
 * checked state that decides whether the gray fill is painted.
 */
package com.brarera.iqos.views.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class BorderSpan extends ReplacementSpan {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint;
    private final int checkedBackgroundColor;
    private final float dp;
    private int spanWidth;
    private int textColor;
    private boolean checked;

    public BorderSpan(final Context context) {
        this.borderPaint.setStyle(Paint.Style.STROKE);
        checkedBackgroundColor = Color.GRAY;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(checkedBackgroundColor);
        // Density converts the dp constants below into pixels.
        this.dp = context.getResources().getDisplayMetrics().density;
        this.borderPaint.setColor(Color.RED);
        this.textColor = Color.BLACK;
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fm) {
        final float textWidth = paint.measureText(text, start, end);
        final float padding = 10f * dp;
        // Text width plus 5dp on each side, matching the 5dp text offset in draw; at density 2 a
        // 100px word gives 100 + 20 = 120.
        spanWidth = (int) (textWidth + padding);
        return spanWidth;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
        final float x, final int top, final int y, final int bottom, final Paint paint) {
        // The fill is drawn before the border, so the border stays visible on top of it.
        if (checked) {
            canvas.drawRect(x, top + 1f * dp, x + spanWidth, bottom - 1f * dp,
                backgroundPaint);
        }
        canvas.drawRect(x, top + 1f * dp, x + spanWidth, bottom - 1f * dp,
            borderPaint);
        canvas.drawText(text, start, end, x + 5f * dp, y + paint.getTextSize() * 0.25f, paint);
    }

    public void click() {
        checked = !checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
