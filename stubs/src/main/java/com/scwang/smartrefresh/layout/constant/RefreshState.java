/* Stand-in for SmartRefreshLayout 1.x (not served here): the states a header or footer shows as text. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /** Pulled less than the view's height. */
    Pull,
    /** Pulled far enough: letting go refreshes or loads. */
    Release,
    /** Refreshing or loading until the caller finishes it. */
    Busy,
    /** Footer only: the caller said there is nothing more to load. */
    NoMore,
    /** The layout's state while a load-more runs until the caller finishes it. */
    Loading
}
