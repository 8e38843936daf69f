/* Stand-in for SmartRefreshLayout 1.x (not served here): how a header or footer moves; Translate, the one style here, moves it with the content. */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
