/*
 * Draws a loading indicator over a faint tint: a percentage label, a clockwise arc, or both,
 * chosen by setUp from the media loader config's indicator type. setProgress stores a value and
 * triggers a redraw, and draw centers everything on the canvas. Arc and text sizes are worked out
 * on the first draw only. If no known type is set, both flags stay false and nothing is drawn.
 */
package com.brarera.iqos.main.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.brarera.iqos.helpers.configuration.parser.MediaLoaderConfig;

public class ProgressDrawable extends Drawable {

    private int progress;
    private final Paint textPaint;
    /**
     * Screen density, used to turn the dp sizes for the text, the stroke and the radius cap into
     * pixels.
     */
    private final float dp;
    private final static int COLOR_22_WHITE = 0x22AAAAAA;
    private static final @ColorInt
    int COLOR_AA_GREY = 0xAA666666;
    private RectF rectF;
    private final Paint circlePaint;
    private boolean percentTextEnabled;
    private boolean wheelEnabled;

    public ProgressDrawable(Resources resources) {
        dp = resources.getDisplayMetrics().density;
        textPaint = new Paint();
        textPaint.setColor(COLOR_AA_GREY);
        textPaint.setTextSize(20 * dp);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(5 * dp);
        circlePaint.setColor(COLOR_AA_GREY);
    }

    @Override
    public void draw(Canvas canvas) {
        // The tint is drawn only when at least one indicator is enabled.
        if (percentTextEnabled || wheelEnabled) {
            canvas.drawColor(COLOR_22_WHITE);
            int cx = canvas.getWidth() / 2;
            int cy = canvas.getHeight() / 2;
            // Sizes come from the first canvas drawn and are kept for every later draw.
            if (rectF == null) {
                initSizes(cx, cy, Math.min(canvas.getWidth(), canvas.getHeight()));
            }
            if (wheelEnabled) {
                // Starts at -90 degrees (the top) and sweeps 3.6 degrees per percent, so 25 gives
                // a quarter circle and 100 a full ring.
                canvas.drawArc(rectF, -90, progress * 3.6f, false, circlePaint);
            }

            if (percentTextEnabled) {
                // Ascent is negative, so subtracting half of descent plus ascent centers the
                // glyphs on cy; with ascent -15 and descent 5 the baseline lands at cy + 5.
                int yPos = (int) (cy - ((textPaint.descent() + textPaint.ascent()) / 2));
                canvas.drawText(progress + "%", cx, yPos, textPaint);
            }
        }
    }

    private void initSizes(int cx, int cy, int minSide) {
        // Radius is capped at 50 dp, so on a 100 px side it is 30 px.
        float radius = Math.min(minSide * 0.3f, 50 * dp);
        rectF = new RectF(cx - radius,
                cy - radius, cx + radius, cy + radius);
        // Text shrinks on small canvases: on a 100 px side it becomes 30 px unless 20 dp is
        // smaller.
        textPaint.setTextSize(Math.min(20 * dp, minSide * 0.3f));
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the text; the arc paint keeps its own settings.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setUp(MediaLoaderConfig mediaLoaderConfig) {
        if (mediaLoaderConfig != null && mediaLoaderConfig.getIndicatorType() != null) {
            switch (mediaLoaderConfig.getIndicatorType()) {
                case "percentage":
                    percentTextEnabled = true;
                    wheelEnabled = false;
                    break;
                case "wheel":
                    percentTextEnabled = false;
                    wheelEnabled = true;
                    break;
                case "percentage_wheel":
                    percentTextEnabled = true;
                    wheelEnabled = true;
                    break;
            }
        }
    }
}
