/*
 * Paints a moving shimmer: a light-dark-light horizontal gradient spanning 1.5 canvas widths is
 * shifted right on every draw and wrapped back after each full span. draw rebuilds the gradient
 * and restarts the clock whenever the canvas width changes, then asks for another frame, so the
 * animation keeps running while the drawable is drawn.
 */
package com.brarera.iqos.main.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

public class LoadingAnimationDrawable extends Drawable {

    private Paint gradient;
    private long startTime;
    private int width;

    @ColorInt
    private static final int lightColor = Color.parseColor("#FDFDFD");
    @ColorInt
    private static final int darkColor = Color.parseColor("#E7E9ED");

    private final static long ANIMATION_TIME = 400;

    private void initGradient() {
        int[] colors = new int[]{lightColor, darkColor, lightColor};
        // The span is 1.5 widths and REPEAT tiling makes each span begin where the last ended, so
        // wrapping the offset by one span causes no visible jump.
        Shader lin = new LinearGradient(0, 0, width * 1.5f, 0, colors, new float[]{
                0, 0.5f, 1
        }, Shader.TileMode.REPEAT);

        gradient = new Paint();
        gradient.setShader(lin);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (gradient == null || width != canvas.getWidth()) {
            width = canvas.getWidth();
            initGradient();
            startTime = System.currentTimeMillis();
        }
        long anchor = System.currentTimeMillis() - startTime;
        // Moves one canvas width per 400 ms; e.g. width 200 after 700 ms gives 350, one full 300
        // px span is removed, and 50 remains.
        long translateX = anchor * width / ANIMATION_TIME;
        float animationWidth = 1.5f * width;
        double animationRepeats = Math.floor(translateX / animationWidth);
        if (animationRepeats >= 1) {
            translateX -= animationWidth * animationRepeats;
        }
        canvas.translate(translateX, 0);
        canvas.drawPaint(gradient);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
