/*
 * A vertical list divider that uses the theme's default divider drawable.
 */
package com.belnelio.schedulelib;

import android.content.Context;

/**
 * 竖向列表的行间分割线（主题的 listDivider）。
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        // VERTICAL draws the dividers between rows, not between columns.
        super(context, VERTICAL);
    }
}
