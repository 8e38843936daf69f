/*
 * Treats a horizontal scroll view as a swipe-to-reveal row: any scroll offset past zero counts as
 * open, even a partial one, and closing animates back to offset zero.
 */
package com.belnelio.healthrecordlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单行：内容右侧放菜单，向左滑开；滑动位置不在最左时即为打开。
 */
public class SlidingMenu extends HorizontalScrollView {

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }
}
