/*
 * Static helpers for cloud-disk files: reading fields from JSON response bodies, checking
 * directory names, working with paths split on File.separator, starting downloads through
 * FileDownloader and turning byte counts into short size text. The methods keep no state, and only
 * isChild calls another helper, walking up paths with getParentPath.
 */
package com.belnelio.commonlib.network;

import android.net.Uri;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDiskHelper {

    public enum SORT_BY {TIME, NAME, NAME_FILE_FIRST}

    private static final String STRUCTURE_FILE_NAME = "structure.json";

    private static final String ENDPOINT = "http://oss-cn-beijing.aliyuncs.com";
    private static final String ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";

    private static final long BIG_FILE_SIZE = 1024 * 1024;

    /**
     * Whole-name match of 1 to 40 characters, each an ASCII letter, digit, underscore or a CJK
     * ideograph from U+4E00 to U+9FA5.
     */
    private static final String DIRECTORY_PATTERN =
            "^[a-zA-Z0-9_\\u4e00-\\u9fa5]{1,40}$";

    private static final long KB = 1024;
    private static final long MB = 1024 * 1024;

    /**
     * Returns an empty string when the body is not JSON or lacks a "result" field.
     */
    public static String parseResultCode(String body) {
        try {
            JSONObject result = new JSONObject(body);
            return result.getString("result");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Returns -1 when the body is not JSON or lacks an int "version" field.
     */
    public static int parseVersion(String body) {
        try {
            JSONObject result = new JSONObject(body);
            return result.getInt("version");
        } catch (JSONException e) {
            return -1;
        }
    }

    public static boolean checkDirectoryNameFormat(String directoryName) {
        Pattern pattern = Pattern.compile(DIRECTORY_PATTERN);
        Matcher matcher = pattern.matcher(directoryName);
        return matcher.matches();
    }

    /**
     * Inserts "(index)" before the last dot: ("a.txt", 2) gives "a(2).txt", and ("notes", 2) gives
     * "notes(2)".
     */
    private static String appendName(String name, int index) {
        int lastPointIndex = name.lastIndexOf(".");
        if (lastPointIndex > -1) {
            String partA = name.substring(0, lastPointIndex);
            String partB = name.substring(lastPointIndex);
            return partA + "(" + index + ")" + partB;
        } else {
            return name + "(" + index + ")";
        }
    }

    /**
     * "/a/b" gives "/a", "/a" gives "", and a path with no separator comes back unchanged, which
     * is the fixed point that ends the loop in isChild.
     */
    public static String getParentPath(String path) {
        int lastSeparatorIndex = path.lastIndexOf(File.separator);
        if (lastSeparatorIndex > -1)
            return path.substring(0, lastSeparatorIndex);
        else
            return path;
    }

    /**
     * True only for strict descendants: with parent "/a", child "/a/b/c" climbs to "/a/b", then
     * "/a", and matches; child "/a" itself climbs to "" and returns false.
     */
    public static boolean isChild(String parentPath, String childPath) {
        String tmp = childPath;
        while(!tmp.equals(getParentPath(tmp))) {
            tmp = getParentPath(tmp);
            if (tmp.equals(parentPath))
                return true;
        }
        return false;
    }

    public static BaseDownloadTask downloadFile(String url, String savePath, FileDownloadListener listener) {
        // Characters other than letters, digits and this list are percent-encoded. "/", ":", "?",
        // "&", "=" and "#" keep the URL structure, "%" and "+" keep existing escapes, while spaces
        // and non-ASCII names are escaped.
        url = Uri.encode(url, "._-$,;~()/:?&=#%+");
        // The false argument marks savePath as the target file rather than a directory; the task
        // is started here and returned so the caller keeps a handle to it.
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(savePath, false);
        task.setListener(listener);
        task.start();
        return task;
    }

    /**
     * Uses strict comparisons and one decimal, dropping a trailing ".0": 1024 gives "1024B", 1536
     * gives "1.5K", 2048 gives "2K", and 1048576 gives "1024K".
     */
    public static String getFormatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.0");

        if (size > MB) {
            String sizeStr = df.format(((float) size) / MB);
            if (sizeStr.endsWith(".0"))
                sizeStr = sizeStr.substring(0, sizeStr.length() - 2);
            return sizeStr + "M";
        }

        if (size > KB) {
            String sizeStr = df.format(((float) size) / KB);
            if (sizeStr.endsWith(".0"))
                sizeStr = sizeStr.substring(0, sizeStr.length() - 2);
            return sizeStr + "K";
        }

        return size + "B";
    }

    /**
     * Cuts after the last separator only when it sits past position 0: "/a/b" gives "b", while
     * "/a" is returned as is.
     */
    public static String getNameFromPath(String path) {
        int index = path.lastIndexOf(File.separator);
        if (index > 0) {
            path = path.substring(index + 1);
        }
        return path;
    }
}
