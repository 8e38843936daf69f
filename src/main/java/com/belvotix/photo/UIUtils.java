/*
 * Returns the display width in pixels from the system display metrics, so it needs no Context.
 */
package com.belvotix.photo;

import android.content.res.Resources;

/**
 * 屏幕尺寸（取系统的显示参数，不需要 Context）。
 */
public class UIUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
