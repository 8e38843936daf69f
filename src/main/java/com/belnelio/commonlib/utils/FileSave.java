/*
 * Writes a bitmap as a PNG into the download folder, under a name that changes with each call.
 */
package com.belnelio.commonlib.utils;

import android.graphics.Bitmap;

import com.belnelio.commonlib.HESConstans;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片存成 PNG 文件（HESConstans.PDF_PATH 下），返回文件路径；失败时返回 null。
 */
public class FileSave {

    public String SaveBitpmapFile(Bitmap bitmap) {
        // The current time in milliseconds makes the name, so each save normally creates a new
        // file rather than overwriting.
        File file = new File(HESConstans.PDF_PATH, "share_" + System.currentTimeMillis() + ".png");
        // Creates the folder on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            // Returns null when opening or writing the file fails.
            return null;
        }
    }
}
