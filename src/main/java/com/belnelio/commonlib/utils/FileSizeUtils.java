/*
 * Sums the sizes of the files under a folder and formats them for display, and can delete
 * everything the folder contains. Both walk subfolders recursively.
 */
package com.belnelio.commonlib.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 本地文件夹的大小（显示用文本）和清空。
 */
public class FileSizeUtils {

    /**
     * 文件夹下所有文件的大小，如 "0B"、"12.5KB"、"3.2MB"；不存在的文件夹为 "0B"
     */
    public static String getFileSize(String dir) {
        double size = sizeOf(new File(dir));
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the size is under 1024 or the unit reaches GB. For example,
        // 3,355,443 bytes becomes 3276.8 KB and then 3.2 MB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // "0.#" keeps at most one decimal and drops a trailing zero, so 1024 bytes shows as "1KB".
        return new DecimalFormat("0.#").format(size) + units[unit];
    }

    /**
     * 删除文件夹下的所有文件和子文件夹，文件夹本身保留
     */
    public static void deleteFileSize(String dir) {
        File[] children = new File(dir).listFiles();
        // listFiles is null when the path is missing or is not a folder, and then nothing is
        // deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subfolder is emptied first, because File.delete cannot remove a folder that
                // still has contents.
                deleteFileSize(child.getPath());
            }
            child.delete();
        }
    }

    private static long sizeOf(File file) {
        // A missing path is neither a file nor a listable folder, so it counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
