/* Stand-in for SmartRefreshLayout 1.x (not served here): the plain header/footer row, a small spinner and a line of state text. */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public abstract class ClassicsView<T extends ClassicsView<T>> extends LinearLayout {

    protected final ProgressBar mProgress;
    private final TextView mText;
    /** One text per RefreshState, in its order. */
    private final String[] mTexts;

    protected ClassicsView(Context context, String[] texts) {
        super(context);
        mTexts = texts;
        setGravity(Gravity.CENTER);
        int padding = dp(16);
        setPadding(0, padding, 0, padding);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams(dp(20), dp(20)));
        mText = new TextView(context);
        mText.setPadding(dp(8), 0, 0, 0);
        addView(mText);
        onStateChanged(RefreshState.Pull);
    }

    public View getView() {
        return this;
    }

    public void onStateChanged(RefreshState state) {
        mText.setText(mTexts[state.ordinal()]);
        mProgress.setVisibility(state == RefreshState.Busy ? View.VISIBLE : View.GONE);
    }

    /** Translate, the only style here, is how SmartRefreshLayout always moves its header and footer. */
    @SuppressWarnings("unchecked")
    public T setSpinnerStyle(SpinnerStyle style) {
        return (T) this;
    }

    protected int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
