/*
 * Reads a photo's EXIF orientation tag as a clockwise angle and rotates a bitmap by such an angle,
 * so the output of readPictureDegree can be fed straight into rotaingImageView to turn an image
 * upright.
 */
package com.belvotix.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片的 EXIF 方向：读出旋转角度，再把图片转正。
 */
public class PictureDegree {

    /** 0、90、180 或 270；读不到时为 0 */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to angles; mirrored orientations, and a
            // missing tag read as ORIENTATION_NORMAL, fall through to 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** 把图片顺时针转 angle 度；0 度或图片为 null 时原样返回 */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (angle == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new bitmap sized to the rotated bounds, so 4000x3000 turned 90 becomes
        // 3000x4000; filtering is on to smooth the edges.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
