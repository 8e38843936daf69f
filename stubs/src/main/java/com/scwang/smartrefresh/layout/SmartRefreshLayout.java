/* Stand-in for SmartRefreshLayout 1.x (not served here): a ViewGroup that lays out its content
 * children, shows a header above and a footer below them, refreshes on a pull down at the top and
 * loads more on a pull up at the bottom, through the listeners. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mNoMoreData;
    private boolean mRefreshing;
    private boolean mLoading;

    private final int mTouchSlop;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mDrag;
    /** How far the content is moved down (positive) or up (negative). */
    private float mOffset;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Makes the header of every layout attached after this call. */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    /** Makes the footer of every layout attached after this call. */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHeader == null) {
            mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext());
            addView(mHeader.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mHeader.onStateChanged(mRefreshing ? RefreshState.Busy : RefreshState.Pull);
        }
        if (mFooter == null) {
            mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext());
            addView(mFooter.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mFooter.onStateChanged(mNoMoreData ? RefreshState.NoMore : RefreshState.Pull);
        }
    }

    private boolean isHeaderOrFooter(View child) {
        return (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
    }

    /** The first child that is neither header nor footer: it decides whether a pull may start. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!isHeaderOrFooter(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingX = getPaddingLeft() + getPaddingRight();
        int paddingY = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, paddingX, lp.width);
            if (isHeaderOrFooter(child)) {
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, paddingY, lp.height));
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width + paddingX, widthMeasureSpec),
                resolveSize(height + paddingY, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            if (mHeader != null && child == mHeader.getView()) {
                child.layout(left, top - child.getMeasuredHeight(), left + width, top);
            } else if (mFooter != null && child == mFooter.getView()) {
                child.layout(left, bottom, left + width, bottom + child.getMeasuredHeight());
            } else {
                child.layout(left, top, left + width, top + child.getMeasuredHeight());
            }
        }
        // A refresh started before the first layout (autoRefresh) only now knows the header height.
        if (mRefreshing || mLoading) {
            moveTo(busyOffset());
        }
    }

    @Override
    public RefreshState getState() {
        // Only Pull, Busy or Loading comes back here, so a caller never sees a pulling or
        // releasing state from this stub, while the library reports separate states for pulling,
        // releasing, refreshing and loading.
        return mLoading ? RefreshState.Loading : mRefreshing ? RefreshState.Busy : RefreshState.Pull;
    }

    private float busyOffset() {
        if (mRefreshing && mHeader != null) {
            return mHeader.getView().getMeasuredHeight();
        }
        if (mLoading && mFooter != null) {
            return -mFooter.getView().getMeasuredHeight();
        }
        return 0;
    }

    /**
     * Content, header and footer jump straight to the new offset through setTranslationY, so every
     * open, close and pull step here is instant, while the library animates these moves.
     */
    private void moveTo(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    /** 1 if a pull by dy may refresh, -1 if it may load more, else 0. */
    private int pullDirection(float dy) {
        View content = content();
        if (mRefreshing || mLoading || content == null || Math.abs(dy) < mTouchSlop) {
            return 0;
        }
        if (dy > 0 && mEnableRefresh && mRefreshListener != null && mHeader != null
                && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && mEnableLoadMore && mLoadMoreListener != null && mFooter != null
                && !content.canScrollVertically(1)
                && (mEnableLoadMoreWhenContentNotFull || content.canScrollVertically(-1))) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDrag = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDrag == 0) {
            mDrag = pullDirection(ev.getY() - mDownY);
        }
        return mDrag != 0;
    }

    /** Touches no child took: a pull once it starts, else the layout's own click handling. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDrag = 0;
        } else if (action == MotionEvent.ACTION_MOVE && mDrag == 0) {
            mDrag = pullDirection(ev.getY() - mDownY);
            if (mDrag != 0) {
                // A pull is no click: end the press that the down started.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        if (mDrag == 0) {
            super.onTouchEvent(ev);
        } else if (action == MotionEvent.ACTION_MOVE) {
            drag((ev.getY() - mDownY) / 2);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            release();
        }
        return true;
    }

    private void drag(float offset) {
        if (mDrag > 0) {
            moveTo(Math.max(0, offset));
            mHeader.onStateChanged(mOffset >= mHeader.getView().getHeight() ? RefreshState.Release : RefreshState.Pull);
        } else {
            moveTo(Math.min(0, offset));
            mFooter.onStateChanged(mNoMoreData ? RefreshState.NoMore
                    : -mOffset >= mFooter.getView().getHeight() ? RefreshState.Release : RefreshState.Pull);
        }
    }

    private void release() {
        if (mDrag > 0 && mOffset >= mHeader.getView().getHeight()) {
            autoRefresh();
        } else if (mDrag < 0 && !mNoMoreData && -mOffset >= mFooter.getView().getHeight()) {
            mLoading = true;
            mFooter.onStateChanged(RefreshState.Busy);
            moveTo(busyOffset());
            mLoadMoreListener.onLoadMore(this);
        } else if (!mRefreshing && !mLoading) {
            moveTo(0);
        }
        mDrag = 0;
    }

    /** Shows the header as refreshing and calls the refresh listener, unless busy already; a
     * disabled refresh only stops the pull gesture. */
    public void autoRefresh() {
        if (mRefreshing || mLoading) {
            return;
        }
        mRefreshing = true;
        if (mHeader != null) {
            mHeader.onStateChanged(RefreshState.Busy);
        }
        moveTo(busyOffset());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            if (mHeader != null) {
                mHeader.onStateChanged(RefreshState.Pull);
            }
            // The header snaps shut at once, with no delay and no closing animation as in the
            // library, so the next pull can start immediately.
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            if (mFooter != null) {
                mFooter.onStateChanged(mNoMoreData ? RefreshState.NoMore : RefreshState.Pull);
            }
            // The footer also snaps back at once instead of animating closed.
            moveTo(0);
        }
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        setNoMoreData(true);
        return finishLoadMore();
    }

    /** Ends a refresh or a load more, whichever is showing. */
    public RefreshLayout closeHeaderOrFooter() {
        finishRefresh();
        return finishLoadMore();
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null && !mLoading) {
            mFooter.onStateChanged(noMoreData ? RefreshState.NoMore : RefreshState.Pull);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    /** With false, a pull up loads more only when the content is long enough to scroll. */
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }
}
