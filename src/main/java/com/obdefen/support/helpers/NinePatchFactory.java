package com.obdefen.support.helpers;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.obdefen.support.configurable.interfaces.INinePatchable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns a loaded bitmap into a drawable for a view. A view with nine-patch data gets a nine-patch
 * drawable whose edges keep their size and whose middle stretches; any other view gets the bitmap
 * as it is.
 */
public class NinePatchFactory {

    /**
     * Colour hint of a nine-patch region that is not a single solid colour.
     */
    private static final int NO_COLOR = 0x00000001;
    private static final int REGIONS = 9;

    private NinePatchFactory() {
    }

    /**
     * The view's nine-patch data holds the left, top, right and bottom insets of the stretchable
     * middle, in bitmap pixels. Insets that leave no middle fall back to a plain bitmap. A null
     * bitmap gives null.
     */
    public static Drawable toNinePatchDrawable(Bitmap bitmap, View view) {
        if (bitmap == null) {
            return null;
        }
        int[] data = view instanceof INinePatchable ? ((INinePatchable) view).getNinePatchData() : null;
        if (data != null && data.length >= 4) {
            int left = data[0];
            int top = data[1];
            // Example: a 100x40 bitmap with data {10, 5, 10, 5} stretches columns 10 to 89 and
            // rows 5 to 34.
            int right = bitmap.getWidth() - data[2];
            int bottom = bitmap.getHeight() - data[3];
            // A negative left or top inset, or insets that together reach the bitmap's width or
            // height, fall back to a plain bitmap.
            if (left >= 0 && top >= 0 && left < right && top < bottom) {
                return new NinePatchDrawable(view.getResources(), bitmap, createChunk(left, top, right, bottom), new Rect(), null);
            }
        }
        return new BitmapDrawable(view.getResources(), bitmap);
    }

    /**
     * Serialized nine-patch chunk with one stretchable column [left, right) and one stretchable
     * row [top, bottom), no content padding and no colour hints.
     */
    private static byte[] createChunk(int left, int top, int right, int bottom) {
        // 32 header bytes, 4 div ints and 9 colour ints make 84 bytes. The ints go in the device's
        // byte order, in which the chunk is read.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * 4 + REGIONS * 4).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        // Two x-divs (left, right) and two y-divs (top, bottom), matching the four ints written
        // below.
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) REGIONS);
        // x-divs and y-divs offsets, filled in when the chunk is read
        buffer.putInt(0);
        buffer.putInt(0);
        // padding left, right, top, bottom
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        // colours offset
        buffer.putInt(0);
        buffer.putInt(left);
        buffer.putInt(right);
        buffer.putInt(top);
        buffer.putInt(bottom);
        for (int i = 0; i < REGIONS; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
