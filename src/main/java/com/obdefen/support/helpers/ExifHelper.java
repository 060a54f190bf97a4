/*
 * Helps with EXIF orientation: reads the orientation tag from an image file and turns a bitmap
 * upright to match that tag.
 */
package com.obdefen.support.helpers;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.brarera.iqos.helpers.Logger.Logger;

import java.io.IOException;

public class ExifHelper {
	private static final String TAG = ExifHelper.class.getSimpleName();
	private ExifHelper() {}

	public static Bitmap rotateBitmapFromExifTag(Bitmap bitmap, int rotationTagValue){
		Matrix matrix = new Matrix();
		switch (rotationTagValue) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                // Rotates about the bitmap's centre; createBitmap then sizes the output to fit the
                // rotated bounds.
                matrix.setRotate(90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(270, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                break;
            default:
                // Normal, flipped and undefined orientations return the same bitmap untouched.
                return bitmap;
		}
        try {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Logger.error(TAG, "Out of memory to create rotated bitmap", e);
            // Returns null when memory runs out, so callers must be ready for a null result.
            return null;
        }

		return bitmap;
	}

    public static ExifInterface getExifInterfaceForFile(String filePath) {
        try {
            return new ExifInterface(filePath);
        } catch (IOException ioe) {
            Logger.error(TAG, "Exif data not found in file " + filePath, ioe);
        }
        return null;
    }

	public static int extractExifOrientationTagFromFile(String filePath){
		try {
			ExifInterface exif = new ExifInterface(filePath);
			// A missing tag gives 1, the normal orientation, which the rotate method passes
			// through unchanged.
			return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
		} catch (IOException ioe) {
			Logger.error(TAG, "Exif data not found in file " + filePath, ioe);
		}
		// An unreadable file gives 0, which differs from the missing-tag value but is also left
		// unrotated.
		return 0;
	}
}
