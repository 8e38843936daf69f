/*
 * Decodes an image file at a reduced size chosen from its bounds, in two decode passes.
 */
package com.belvotix.moreImageSelected;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按大小读图片文件。
 */
public class BitmapUtils {

    /**
     * 按 2 的幂缩小采样，缩到再缩一半就有一边小于 width、height 为止，所以读出的图不比目标小（原图更小时按原图）。
     * 文件不存在或不是图片时返回 null。
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight; no pixels are decoded.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For example, a 4000x3000 file with a 1000x750 target stops at 4 and decodes to 1000x750;
        // 8 would give 500x375.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
