/* Stand-in for SmartRefreshLayout 1.x (not served here): the plain pull-up footer, text and spinner. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

public class ClassicsFooter extends ClassicsView<ClassicsFooter> implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context, new String[]{"上拉加载更多", "释放立即加载", "正在加载...", "没有更多数据了"});
    }

    /** Size of the spinner, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        mProgress.getLayoutParams().width = dp(size);
        mProgress.getLayoutParams().height = dp(size);
        mProgress.requestLayout();
        return this;
    }
}
