/*
 * Lays out a content view at full width with a menu view just to its right, off-screen, and
 * reveals the menu by scrolling the whole group horizontally. A horizontal drag past the system
 * touch slop is intercepted, follows the finger within the menu's width, and snaps fully open or
 * shut on release. The listener hears when a drag starts and when the row returns to closed.
 */
package com.belnelio.commonlib.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 左滑删除行：第一个子控件是内容，第二个是右侧的操作菜单（编辑、删除），左滑时露出菜单。
 * 开始左滑时回调 setReset，滑回原位时回调 setStartPosition。
 */
public class SlideDelete extends ViewGroup {
    private float mDownX, mLastX;
    private final int mTouchSlop;
    private UpDataScrollReset mListener;

    public interface UpDataScrollReset {
        void setReset();

        void setStartPosition();
    }

    public SlideDelete(Context context) {
        this(context, null);
    }

    public SlideDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setUpDataScrollReset(UpDataScrollReset listener) {
        this.mListener = listener;
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content child is forced to the group's width, and the menu is measured
            // unconstrained so it takes its natural width; the height is that of the tallest
            // child, fitted to the parent's spec.
            int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children sit side by side from x 0, so with a 360 px content view the menu starts at
            // x 360 and shows only after scrolling; each child gets the group's full height.
            child.layout(x, 0, x + child.getMeasuredWidth(), getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement past the slop in either direction starts a slide: the parent is told
                // not to intercept, so an enclosing list stays still, setReset fires, and the rest
                // of the gesture goes to onTouchEvent.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (mListener != null) {
                        mListener.setReset();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll. Example: with a 200 px menu, scroll 50
                // and the finger going from 300 to 260, the target is 90; the result is clamped
                // between 0 and the menu width, which is 0 without a second child.
                int target = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), target)), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing past half the menu opens it fully, otherwise it snaps shut; with a 200
                // px menu, scroll 101 opens and scroll 100 closes. Only the closing case calls
                // setStartPosition.
                boolean open = getScrollX() > menuWidth() / 2;
                scrollTo(open ? menuWidth() : 0, 0);
                if (!open && mListener != null) {
                    mListener.setStartPosition();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
