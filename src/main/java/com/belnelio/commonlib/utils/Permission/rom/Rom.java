/*
 * Checks and requests the permission to draw over other apps, through one shared instance returned
 * by getRom.
 */
package com.belnelio.commonlib.utils.Permission.rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限：Android 6.0 起由用户在系统设置里授予，之前的系统安装即有。
 */
public class Rom {
    private static final Rom rom = new Rom();

    public static Rom getRom() {
        return rom;
    }

    /**
     * Below API 23 this is always true without asking the system; from API 23 on it reflects the
     * user's current choice in settings.
     */
    public boolean checkFloatWindowPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * 打开本应用的悬浮窗权限设置页。
     */
    public void requestFloatPermission(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
