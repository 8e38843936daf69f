/*
 * Switches the status bar icon colour by setting or clearing the light-status-bar flag on the
 * window's decor view.
 */
package com.belnelio.commonlib.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字颜色：浅色模式用深色文字，深色模式用浅色文字。
 */
public class StatusBarUtil {

    public static boolean StatusBarLightMode(Activity activity) {
        return setLight(activity, true);
    }

    public static boolean StatusBarDarkMode(Activity activity) {
        return setLight(activity, false);
    }

    private static boolean setLight(Activity activity, boolean light) {
        // Below API 23 nothing changes and false is returned; otherwise only this flag is toggled,
        // the other system UI flags are kept, and true is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }
}
