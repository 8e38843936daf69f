/*
 * Starts PhotoSelectActivity for a result as soon as it is constructed. The object keeps no state,
 * so only the constructor call matters. The two flags travel as intent extras and choose album
 * versus camera and whether to crop. Callers match the request code they passed and read the path
 * from the result intent when the result code equals RESULT_CODE.
 */
package com.belvotix.photo;

import android.app.Activity;
import android.content.Intent;

/**
 * 取一张照片：从相册选或用相机拍，可再裁成正方形。
 * 打开 PhotoSelectActivity，照片的文件路径以结果码 21、extra "path" 回到 activity 的 onActivityResult；
 * 取消时结果码为 RESULT_CANCELED。
 */
public class PhotoSelect {
    public static final int RESULT_CODE = 21;
    public static final String EXTRA_PATH = "path";

    public PhotoSelect(Activity activity, boolean isAlbum, boolean isCrop) {
        // Without an explicit request code the activity is launched with 20, which the caller's
        // onActivityResult must check for.
        this(activity, isAlbum, isCrop, 20);
    }

    public PhotoSelect(Activity activity, boolean isAlbum, boolean isCrop, int requestCode) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra(PhotoSelectActivity.EXTRA_ALBUM, isAlbum);
        intent.putExtra(PhotoSelectActivity.EXTRA_CROP, isCrop);
        // The result goes to the given activity and not to a Fragment, since
        // startActivityForResult is called on the activity itself.
        activity.startActivityForResult(intent, requestCode);
    }
}
