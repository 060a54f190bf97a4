/*
 * Image utilities for backgrounds. blur shrinks a bitmap and runs RenderScript's intrinsic blur on
 * it. The gradient overloads turn a map holding an angle in degrees, color strings and stop
 * positions into a Paint with a linear shader, and the bitmap overload fills a whole bitmap with
 * that paint. When a key is missing, the gradient overloads return null.
 */
package com.brarera.iqos.helpers.mediamanager;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;

import com.brarera.iqos.helpers.configuration.JsonValidator;

import java.util.List;
import java.util.Map;

public class ImageHelper {

    private static final float BITMAP_SCALE = 0.4f;
    private static final String GRADIENT_ANGLE = "angle";
    private static final String GRADIENT_COLORS_LIST = "COLORS";
    private static final String GRADIENT_POSITIONS_LIST = "POSITIONS";

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static Bitmap blur(Context context, Bitmap image, float blurRadius) {
        // Blurring a downscaled copy costs less work, and the result stays at 40% of the source
        // size.
        int scaledWidth = Math.round(image.getWidth() * BITMAP_SCALE);
        int scaledHeight = Math.round(image.getHeight() * BITMAP_SCALE);
        float scaledBlurRadius = blurRadius;
        // The intrinsic blur takes radii only up to 25, so a larger radius is capped and the
        // excess is emulated by shrinking further: radius 27 gives scale 0.4 - 0.2 = 0.2 with
        // radius 25.
        if (blurRadius > 25f){
            scaledWidth = Math.round(image.getWidth() * (BITMAP_SCALE - (blurRadius - 25f)/10f));
            scaledHeight = Math.round(image.getHeight() * (BITMAP_SCALE - (blurRadius - 25f)/10f));
            scaledBlurRadius = 25f;
        }
        Bitmap input = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, false);
        Bitmap output = Bitmap.createBitmap(input);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, input);
        Allocation tmpOut = Allocation.createFromBitmap(rs, output);
        theIntrinsic.setRadius(scaledBlurRadius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(output);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return output;
    }

    /**
     * Use this with fullscreen backgrounds
     */
    public static Paint gradient(Context context, Map gradientMap) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return gradient(gradientMap, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static Paint gradient(Map gradientMap, float bitmapWidth, float bitmapHeight) {

        Paint paint = null;

        // All three keys must be present; otherwise null is returned, and callers must handle it.
        if (gradientMap.containsKey(GRADIENT_ANGLE) &&
            gradientMap.containsKey(GRADIENT_COLORS_LIST) &&
            gradientMap.containsKey(GRADIENT_POSITIONS_LIST)) {

            // There are two list, colors and offsets. The first has String and the later Double
            List<String> colors = JsonValidator.listWith(gradientMap.get(GRADIENT_COLORS_LIST), String.class);
            List<Double> offsets = JsonValidator.listWith(gradientMap.get(GRADIENT_POSITIONS_LIST), Double.class);

            float[] positions = new float[offsets.size()];
            int[] intColors = new int[colors.size()];

            for (int i = 0 ; i < colors.size() ; i++) {
                String color = colors.get(i);
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and LinearGradient pairs each color with the position at the same index.
                intColors[i] = Color.parseColor(color);
            }


            for (int i = 0 ; i < offsets.size() ; i++) {
                positions[i] = offsets.get(i).floatValue();
            }

            // The angle value must be a Double in degrees, and the cast fails on any other type.
            double angle = Math.toRadians((Double) gradientMap.get(GRADIENT_ANGLE));

            // The gradient starts at the bottom-left corner and runs along the given angle, ending
            // where that ray meets the top or the right edge.
            float x0 = 0f, y0 = bitmapHeight;
            float x1, y1;

            // The ray meets the top edge when the angle is steeper than the diagonal. For a
            // 100x100 area the diagonal is at 45 degrees. At 60 degrees, x1 = 100 / tan 60 ≈ 57.7
            // on the top edge. At 30 degrees, y1 = 100 - 100 * tan 30 ≈ 42.3 on the right edge.
            if (angle > Math.atan(bitmapHeight / bitmapWidth)) {

                x1 = (float) Math.min(bitmapHeight / Math.tan(angle), bitmapWidth);
                y1 = 0f;

            } else {

                x1 = bitmapWidth;
                y1 = (float) Math.max(bitmapHeight - (bitmapWidth * Math.tan(angle)), 0.0d);
            }

            LinearGradient gradient = new LinearGradient(x0, y0, x1, y1, intColors, positions, Shader.TileMode.CLAMP);

            paint = new Paint();
            paint.setShader(gradient);

        }

        return paint;
    }

    public static Paint gradient(Context context, Bitmap bmp, Map gradientMap) {

        // The gradient geometry comes from the display size, not the bitmap's, so it fits a
        // fullscreen background.
        Paint gradientPaint = gradient(context, gradientMap);

        // No paint when the configuration lacks gradient keys
        if (gradientPaint != null) {
            Canvas canvas = new Canvas(bmp);
            canvas.drawPaint(gradientPaint);
        }

        return gradientPaint;
    }

}
