/*
 * Gives chat code local file paths. Photos get empty temp files in a "chat" folder under the app
 * cache, and picked content URIs become readable paths. Every method builds its paths from
 * getCacheFilePath, which creates that folder if it is missing.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.utils;

import android.content.Context;
import android.net.Uri;

import com.belnelio.hesproject.HESApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天用的本地文件：拍照临时文件、选中图片的路径、图片缓存目录
 */
public class FileUtil {

    public enum FileType {
        IMG,
    }

    /**
     * 新建一个临时文件，失败时为 null
     */
    public static File getTempFile(FileType type) {
        try {
            // The prefix is the enum name "IMG", which meets createTempFile's three-character
            // minimum; a null suffix would make Java use ".tmp".
            return File.createTempFile(type.name(), type == FileType.IMG ? ".jpg" : null, new File(getCacheFilePath()));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 选中内容的本地路径：file 直接取路径，其他（content）先复制到临时文件；读不到时为 null
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already names a real path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Non-file URIs are copied into a new temp image; if that file cannot be created, opening
        // the output stream throws and the catch returns null.
        File file = getTempFile(FileType.IMG);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB blocks until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 图片缓存目录，以 "/" 结尾
     */
    public static String getCacheFilePath() {
        File dir = new File(HESApplication.getAppContext().getCacheDir(), "chat");
        // The mkdirs result is ignored; it runs on every call, so the folder is recreated if the
        // cache was cleared.
        dir.mkdirs();
        // The trailing slash lets getCacheFilePath(fileName) append a bare name directly.
        return dir.getPath() + "/";
    }

    public static String getCacheFilePath(String fileName) {
        return getCacheFilePath() + fileName;
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }
}
