/* Stand-in for SmartRefreshLayout 1.x (not served here): what the layout needs of a header or footer view. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {

    /** The view the layout adds above (header) or below (footer) its content. */
    View getView();

    void onStateChanged(RefreshState state);
}
