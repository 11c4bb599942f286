/*
 * rotateBitmap builds a Matrix for one EXIF orientation value and draws the bitmap through it into
 * a new bitmap. dpToPx scales a dp count by the display density.
 */
package com.ralnodor.stickermakerapps.editor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

/**
 * Bitmap and size helpers shared by the editor and the brush view.
 */
public class MagicBrush {

    /**
     * Turns the bitmap upright for the given ExifInterface.ORIENTATION_* value. NORMAL, UNDEFINED
     * and unknown values return the same bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose is a 90° rotation followed by a horizontal mirror. postScale applies
                // after the rotation, so swapping the two calls would give a different result.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                // Transverse is a -90° rotation followed by a horizontal mirror, in the same post
                // order as transpose.
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        // Filtering smooths the result. A 90° or 270° case swaps width and height, so a 400x300
        // source comes back 300x400. The source bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Example: 16 dp at a density of 2.75 gives 44.0 px. The result stays a float.
     */
    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
