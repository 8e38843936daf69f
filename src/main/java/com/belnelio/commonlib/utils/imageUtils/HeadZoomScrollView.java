/*
 * A ScrollView whose header view, set by setZoomView, grows while the user pulls down at the top
 * and returns to its height on release. Releasing a pull calls OnScrollViewListener, and every
 * scroll change is passed to OnScrollListener. Without a zoom view it acts as a plain ScrollView
 * apart from that forwarding.
 */
package com.belnelio.commonlib.utils.imageUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 头部可下拉放大的 ScrollView：在顶部下拉时头部变高，松手后复原并回调 OnScrollChange（刷新）。
 */
public class HeadZoomScrollView extends ScrollView {
    private View mZoomView;
    private int mZoomViewHeight;
    private float mStartY;
    private boolean mPulling;
    private OnScrollViewListener mOnScroll;
    private OnScrollListener mOnScrollListener;

    public interface OnScrollViewListener {
        void OnScrollChange();
    }

    public interface OnScrollListener {
        void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomView(View zoomView) {
        this.mZoomView = zoomView;
    }

    public void setOnScroll(OnScrollViewListener listener) {
        this.mOnScroll = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The start point is recorded here as well, because when a child consumes ACTION_DOWN,
            // onTouchEvent never sees it.
            mStartY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mZoomView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = ev.getY() - mStartY;
                // Zoom applies only when scrolled to the very top and the finger is below its down
                // point. The header height is captured once per pull and grows by half the finger
                // distance: a 120 px pull on a 300 px header makes it 360 px. Consuming the event
                // stops the ScrollView from scrolling.
                if (getScrollY() == 0 && distance > 0) {
                    if (!mPulling) {
                        mZoomViewHeight = mZoomView.getHeight();
                        mPulling = true;
                    }
                    setZoomHeight(mZoomViewHeight + (int) (distance / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release after a pull, the captured height is set back as a fixed pixel layout
                // height and the listener fires; an ordinary scroll falls through to the
                // ScrollView.
                if (mPulling) {
                    mPulling = false;
                    setZoomHeight(mZoomViewHeight);
                    if (mOnScroll != null) {
                        mOnScroll.OnScrollChange();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams params = mZoomView.getLayoutParams();
        params.height = height;
        mZoomView.setLayoutParams(params);
    }
}
