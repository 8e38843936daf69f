/*
 * Loads an image through BitmapUtils.getBitmap and scales it to fit the requested box while
 * keeping its aspect ratio.
 */
package com.belvotix.photo.util;

import android.graphics.Bitmap;

import com.belvotix.moreImageSelected.BitmapUtils;

/**
 * 读图片文件并缩放。
 */
public class ImageUtils {

    /**
     * 读 path 的图片，按比例缩到正好放进 size[0] × size[1]。文件不存在或不是图片时返回 null。
     */
    public static Bitmap getResizeBitmap(String path, int[] size) {
        Bitmap bitmap = BitmapUtils.getBitmap(path, size[0], size[1]);
        if (bitmap == null) {
            return null;
        }
        // Picks the smaller of the two ratios so that both sides fit: a 600×400 decode into
        // 300×300 gives scale 0.5 and a 300×200 result. A smaller decode is scaled up in the same
        // way.
        float scale = Math.min((float) size[0] / bitmap.getWidth(), (float) size[1] / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        // Both sides are clamped to at least 1 px, because createScaledBitmap rejects a zero width
        // or height.
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
