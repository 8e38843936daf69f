/*
 * Checks each requested permission and gathers the ones not yet granted. With none missing it
 * answers at once; otherwise it asks the system for just those and parks the listener and request
 * code in static fields until the result is forwarded back. setPermissionUtils must run before
 * setRequestCode for any listener to fire, and a new request overwrites one still waiting, so only
 * the latest request can be answered.
 */
package com.belvotix.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：setPermissionUtils 在权限都已授予时立刻回调 permission(requestCode)，
 * 否则向系统申请；Activity 的 onRequestPermissionsResult 转给 setRequestCode，全部授予才回调。
 * 同一时刻只有一个申请在等结果，所以等待中的申请是静态的：
 * 调用方可以 new 一个 PermissionUtils 去申请，结果由 BaseActivity 自己的那个实例转回来。
 */
public class PermissionUtils {
    /**
     * Shared by every instance; null means nothing is waiting, and setRequestCode then ignores any
     * result.
     */
    private static RequestPermissionListener pendingListener;
    private static int pendingRequestCode;

    public void setPermissionUtils(Activity activity, String[] permissions, int requestCode,
                                   RequestPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Clearing here drops any older request still waiting, so a late result for it is
            // ignored.
            pendingListener = null;
            if (listener != null) {
                listener.permission(requestCode);
            }
            return;
        }
        pendingListener = listener;
        pendingRequestCode = requestCode;
        // Only the missing permissions are asked for: with A granted and B not, the system is
        // asked for B alone.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * Swaps the waiting listener but keeps the stored request code, so a result must still carry
     * the code from the last setPermissionUtils call.
     */
    public void setRequestPermissionListener(RequestPermissionListener listener) {
        pendingListener = listener;
    }

    /**
     * 在 onRequestPermissionsResult 里调用。结果只交给等待中的那个申请一次，
     * 同一结果被转发两次（子类和 BaseActivity 都转）也不会重复回调。
     */
    public void setRequestCode(int requestCode, String[] permissions, int[] grantResults) {
        RequestPermissionListener listener = pendingListener;
        if (listener == null || requestCode != pendingRequestCode) {
            return;
        }
        // Cleared before the results are checked, so a denied or empty result also ends the wait.
        pendingListener = null;
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        // A single denial suppresses the callback, and nothing at all is reported for a denial.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        listener.permission(requestCode);
    }

    public interface RequestPermissionListener {
        void permission(int requestCode);
    }
}
