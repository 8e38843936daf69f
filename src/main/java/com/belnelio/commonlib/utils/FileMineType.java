/*
 * Maps a file extension without its dot to a MIME type for the view intent that opens a downloaded
 * attachment. The extension is matched case-insensitively against a fixed table, and no match
 * gives a type that lets any app be chosen.
 */
package com.belnelio.commonlib.utils;

/**
 * 文件扩展名（不带点）对应的 MIME 类型，用来让别的应用打开下载的附件；不认识的扩展名给通配类型。
 */
public class FileMineType {
    private static final String[][] TYPES = {
            {"pdf", "application/pdf"},
            {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"txt", "text/plain"},
            {"htm", "text/html"},
            {"html", "text/html"},
            {"jpg", "image/jpeg"},
            {"jpeg", "image/jpeg"},
            {"png", "image/png"},
            {"gif", "image/gif"},
            {"zip", "application/zip"},
    };

    public static String getType(String extension) {
        for (String[] type : TYPES) {
            if (type[0].equalsIgnoreCase(extension)) {
                return type[1];
            }
        }
        return "*/*";
    }
}
