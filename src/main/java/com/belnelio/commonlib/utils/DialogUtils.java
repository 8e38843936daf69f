/*
 * Applies the shared settings to the schedule menu popup before it is shown.
 */
package com.belnelio.commonlib.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹窗的统一设置。
 */
public class DialogUtils {

    /**
     * 日程菜单弹窗：大小随内容，背景透明（由布局自带），可获得焦点，点外面关闭。
     */
    public static void showSchedulePow(PopupWindow popupWindow) {
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older Android versions a PopupWindow dismisses on outside touch or back only if it
        // has a background drawable. A transparent one keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }
}
