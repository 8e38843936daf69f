/*
 * Static helpers that write a bitmap to a path, with the format chosen from the extension, and
 * delete a file by path.
 */
package com.belvotix.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的保存与删除。
 */
public class BitmapUtils {

    /** 存成文件：路径以 .png 结尾存 PNG，否则存 JPEG（质量 90）。bitmap 为 null 时不写。 */
    public static void setBitmapSave(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        // Creates missing parent directories first; a bare file name has no parent, so nothing is
        // created.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Lower-casing lets an upper-case extension match too: "a/B.PNG" saves as PNG, while
        // "a/b.jpg" and "a/b" both save as JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setFileDelete(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
