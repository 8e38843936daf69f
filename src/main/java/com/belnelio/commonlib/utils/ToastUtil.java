/*
 * Shows short toasts from text or a string resource; the third overload uses the caller's
 * duration, and showSimpleNoInternetToast shows the no_internet string.
 */
package com.belnelio.commonlib.utils;

import android.content.Context;
import android.widget.Toast;

import com.belnelio.commonlib.R;

/**
 * 提示信息
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * duration goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showSimpleNoInternetToast(Context context) {
        showToast(context, R.string.no_internet);
    }
}
