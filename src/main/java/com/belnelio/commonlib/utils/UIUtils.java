/*
 * Caches the screen density, the physical screen size and the status bar height in static fields
 * that init fills, and offers dp, px and sp conversions plus direct screen-width queries. init
 * must run before dip2px(float), getScreenWidth(), getScreenHeight() and getStatausHeight(),
 * because these read only the cache and return zeros until then. The methods that take a Context
 * or Resources read the display metrics afresh on each call. The status bar height comes from a
 * reflective lookup of an internal Android dimension resource, done once during init and again on
 * each getStatusBarHeight call.
 */
package com.belnelio.commonlib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

/**
 * 记录屏幕宽高及状态栏高度
 */
public class UIUtils {
    /**
     * Stays 0 if the reflective lookup in initStatusBarHeight fails.
     */
    private static int sStatusBarHeight;
    private static int sScreenWidth;
    private static int sScreenHeight;
    /**
     * 设备密度
     */
    private static float sDensity;

    public static void init(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;

        Display display = getDisplay(context);
        Point size = new Point();
        // getRealSize, on API 17 and up, reports the full display without subtracting window
        // decoration; older releases fall back to getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
            sScreenWidth = size.x;
            sScreenHeight = size.y;
        } else {
            sScreenWidth = display.getWidth();
            sScreenHeight = display.getHeight();
        }

        // 获取状态栏的高度
        initStatusBarHeight(context);

    }

    private static void initStatusBarHeight(Context mContext) {
        try {
            // Reads the id of status_bar_height from the internal R$dimen class by reflection. Any
            // failure is printed and leaves the previous value in place.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            sStatusBarHeight = mContext.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public static int getStatausHeight() {
        return sStatusBarHeight;
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, which gives 28. Before init the density is 0, so every call
        // returns 0.
        return (int) (dpValue * sDensity + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, so 42px at a scale of 3.0 gives
        // 14sp.
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth() {
        // min and max make the width the short side and the height the long side, whatever the
        // orientation was at init.
        return Math.min(sScreenWidth, sScreenHeight);
    }

    public static int getScreenHeight() {
        return Math.max(sScreenWidth, sScreenHeight);
    }

    /**
     * Same lookup as initStatusBarHeight but uncached, returning 0 when it fails.
     */
    public static int getStatusBarHeight(Context mContext) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int dpToPx(Resources res, int dp) {
        // The float from applyDimension is truncated rather than rounded, so 10dp at 2.75 gives 27
        // where dip2px gives 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                res.getDisplayMetrics());
    }

    /**
     * 获取屏幕宽度(像素)
     *
     * @param context
     * @return
     */
    public static int getScreenWidths(Context context) {
        // widthPixels follows the current orientation, unlike the orientation-independent
        // getScreenWidth().
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕宽度的另一个方法
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    public static String initWebView(WebView webView, String html) {
        WebSettings settings = webView.getSettings();
        // 正文样式
        String style = "<style type=\"text/css\"> " + "\n" +
                "body {text-align:justify; font-size: 14px; color:#303133; line-height: 21px}\n" +
                " p {word-break:break-all}" +
                " </style>";
        // 正文
        String webViewHtml = "<html> " + "\n" +
                "<head> " + "\n" + style + " " + "\n" +
                "</head> " + "\n" + "<body>" + html + "</body> " + "\n";
        // Enables JavaScript on the passed WebView as a side effect but loads nothing; the caller
        // loads the returned document, which wraps html in a body with the fixed text style.
        settings.setJavaScriptEnabled(true);// 让WebView能够执行javaScript
        return webViewHtml;
    }
}
