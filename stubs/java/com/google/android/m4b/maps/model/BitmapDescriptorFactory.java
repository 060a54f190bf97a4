// Stand-in for com.google.android.m4b.maps.model.BitmapDescriptorFactory (maps SDK): marker images from bitmaps.
package com.google.android.m4b.maps.model;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.s.d;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image must not be null");
        }
        return new BitmapDescriptor(d.a(image));
    }
}
