/*
 * View helpers for the tab bar at the top of a pager. The pager's scroll callback calls
 * scrollLineMove to slide an underline of fixed width under the tabs, and its page-selected
 * callback calls setBarTxtColor to recolor the labels. A separate helper lays a GridView out as
 * one horizontal row.
 */
package com.belnelio.commonlib.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 顶部标签栏：下划线跟随页面移动，选中标签变色；横向一行的成员网格。
 */
public class AddFragmentUtils {
    private static final int COLOR_SELECTED = Color.parseColor("#2CC779");
    private static final int COLOR_NORMAL = Color.parseColor("#606266");
    // 成员网格每格宽度（dp）
    private static final int GRID_ITEM_WIDTH = 60;

    /**
     * 下划线宽 lineWidth（dp），居中在第 position 个标签下，offset 为滑动偏移（0-1）。
     */
    public static void scrollLineMove(Context context, int position, float offset, View line, int tabCount, int lineWidth) {
        // Tabs are assumed to split the full screen width equally, so the bar must span the screen
        // for the line to line up.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int tabWidth = screenWidth / tabCount;
        // The line is never wider than a tab.
        int width = Math.min(UIUtils.dip2px(context, lineWidth), tabWidth);
        ViewGroup.LayoutParams params = line.getLayoutParams();
        if (params != null) {
            params.width = width;
            line.setLayoutParams(params);
        }
        // The line slides with the page offset and stays centred in its tab. For example, a 1080
        // px screen with 3 tabs gives tabWidth 360. A 40 dp line at density 3 is 120 px. At
        // position 1 with offset 0.5, the line sits at 360 × 1.5 + (360 − 120) / 2 = 660 px.
        line.setTranslationX(tabWidth * (position + offset) + (tabWidth - width) / 2f);
    }

    /**
     * 第 position 个标签的文字设为选中色，其余为普通色。
     */
    public static void setBarTxtColor(int position, LinearLayout bar) {
        // The child index must match the page position, so the bar should contain only the tabs,
        // in page order.
        for (int i = 0; i < bar.getChildCount(); i++) {
            // A tab can be a layout wrapping its label. The first TextView found is recolored.
            TextView text = findText(bar.getChildAt(i));
            if (text != null) {
                text.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    /**
     * Searches depth-first, in child order, and returns null when the subtree has no TextView.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * 网格排成一行 count 列，宽度随数量增加（放在横向滚动容器里）。
     */
    public static void setGridView(int count, GridView gridView, Window window) {
        float density = window.getContext().getResources().getDisplayMetrics().density;
        // Converts 60 dp to pixels, for example 180 px at density 3.0.
        int itemWidth = (int) (GRID_ITEM_WIDTH * density);
        // The grid is made exactly count columns wide, for example 4 × 180 = 720 px, so it never
        // wraps to a second row. The parent must be a LinearLayout, since these LayoutParams are
        // set on the grid.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(count * itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        // NO_STRETCH keeps every column at itemWidth instead of spreading columns to fill extra
        // width.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(count);
    }
}
