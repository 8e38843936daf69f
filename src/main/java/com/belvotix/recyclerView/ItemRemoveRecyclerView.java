/*
 * Extends RecyclerView so that rows whose adapter position was registered with addList can be
 * dragged left to reveal a delete TextView, then snap open or shut. onInterceptTouchEvent drives
 * the gesture. ACTION_DOWN picks the row under the finger and reads the delete view's width as the
 * drag limit. ACTION_MOVE scrolls that row's itemView horizontally. ACTION_UP starts a Scroller
 * animation that computeScroll applies frame by frame. mItemLayout, mDeleteBtnState and mOpenedRow
 * carry state between these calls, and an AdapterDataObserver swaps the list for an optional empty
 * view when the adapter reports no items.
 */
package com.belvotix.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.belvotix.provincecity.alltool.R;

import java.util.ArrayList;
import java.util.List;

public class ItemRemoveRecyclerView extends RecyclerView {
    /**
     * Drag limit in pixels, read from the delete view's width at each touch-down; moves are
     * clamped to the range 0 to mMaxLength.
     */
    private int mMaxLength;
    //节点选中状态
    private List<String> list=new ArrayList<>();
    //Touch事件
    private int mLastX;
    private int mLastY;
    private int mDownX;
    private int mDownY;
    private int mMoveX;
    /**
     * True when the last move was more vertical than horizontal; it is passed to
     * requestDisallowInterceptTouchEvent so the parent leaves such a gesture to this view.
     */
    private boolean isItemMoving;
    //get布局
    private View mItemLayout;
    //删除
    private OnDeleteListener onDeleteListener;
    private TextView mDelete;
    /**
     * Row last dragged fully open; a touch-down on a different row scrolls every visible child
     * back to 0.
     */
    View mOpenedRow;
    /**
     * 删除按钮宽度
     */
    private int width;
    /**
     * Id looked up inside each touched row; DeteleBaseAdapter's wrapper layouts contain a view
     * with this id.
     */
    private int item_delete=R.id.tv_delete;

    private boolean isDragging;

    /**
     * 根据数据是否为空切换空占位图
     */
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        // Only onChanged is overridden, so notifyDataSetChanged reaches it but range calls such as
        // notifyItemRangeInserted do not. Without an empty view set, nothing changes.
        @Override
        public void onChanged() {
            super.onChanged();
            Adapter<?> adapter =  getAdapter();
            if(adapter != null && mEmptyView !=null) {
                if(adapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    ItemRemoveRecyclerView.this.setVisibility(View.GONE);
                } else {
                    // Visible rows are scrolled back to 0 so a rebound row does not keep an
                    // earlier row's open offset.
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).scrollTo(0, 0);
                    }
                    mEmptyView.setVisibility(View.GONE);
                    ItemRemoveRecyclerView.this.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    //空占位图
    private View mEmptyView;
    public boolean isSave=false;

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    /**
     * 添加点击节点
     */
    public void addList(int position) {
        // Positions are kept as decimal strings, and a position already listed is not added again.
        // Only listed positions respond to the move and up handling in onInterceptTouchEvent.
        if(list.indexOf(""+position)==-1){
            list.add(position+"");
        }

    }

    /**
     * 获得点击节点集合
     */
    public List<String> getList() {
        if(list==null){
            list=new ArrayList<>();
        }
        return list;
    }

    /**
     * 清除点击集合
     */
    public void clearList(){
        if(list!=null) {
            list.clear();
        }
    }

    /**
     * 删除点击节点
     */
    public void removeList(int position) {
        if(list.indexOf(""+position)!=-1) {
            // The String argument selects List.remove(Object), so the matching entry is removed,
            // not the element at index position.
            list.remove(position + "");
        }
    }


    public interface OnDeleteListener {
        public void onItemClick(View view, int position);
        public void onItemClickCancel(View view, int position);
    }
    /**
     * 0 closed, 1 animating shut, 2 animating open, 3 open; computeScroll turns 1 into 0 and 2
     * into 3 once the animation has ended.
     */
    private int mDeleteBtnState;
    private boolean isStartScroll;
    /**
     * 还原到起始点
     * @param position 小于等于0时还原全部子项
     * @param resetMode 0 直接回到起点，1 动画回到起点，其他保持不动
     */
    public void setLeftPosition(int position,int resetMode){
        // position is an index among the currently laid-out children, not an adapter position; 0
        // or less resets them all.
        if(position<=0){
            for (int i = 0; i <getChildCount() ; i++) {
                getChildAt(i).scrollTo(0,0);
            }
        }else {
            getChildAt(position).scrollTo(0,0);
        }
        //回到起点
        if(resetMode==0){
            // mItemLayout must already have been set by a touch-down on a row. Any mode other than
            // 0 or 1 starts a zero-length scroll that leaves the row where it is.
            mItemLayout.scrollTo(0, 0);
            mItemLayout.setScrollX(0);
        }else if(resetMode==1){
            int scrollX = mItemLayout.getScrollX();
            mScroller.startScroll(mItemLayout.getScrollX(), 0, -scrollX,0, 100);
        }else {
            mScroller.startScroll(mItemLayout.getScrollX(), 0, 0,0, 100);
        }
        invalidate();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // isSave lets only the first non-null adapter be observed; adapters set later get no
        // empty-view switching.
        if(adapter !=null && !isSave) {
            isSave=true;
            // 注册一个观察者
            adapter.registerAdapterDataObserver(emptyObserver);
            //手动调用一次观察者的回调方法，适配数据已经存在的情况
            emptyObserver.onChanged();
        }
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        mScroller = new Scroller(context, new LinearInterpolator());
        // One VelocityTracker serves the view's whole life: each intercepted event is added, and
        // ACTION_UP on a listed row clears it.
        mVelocityTracker = VelocityTracker.obtain();
    }

    public ItemRemoveRecyclerView(Context context) {
        this(context,null);
    }

    private Context mContext;
    private Scroller mScroller;
    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * 设置删除键宽度
     */
    public int setDeleteWidth(int width) {
        // Applied as the delete view's max width at each touch-down. mMaxLength is then taken from
        // the view's current width, so the new limit shows up only after the next layout.
        this.width=width;
        return width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // While no row has been touched yet, or the tracked row is scrolled open, a down event
            // is consumed here and never reaches RecyclerView's own handling.
            if (mItemLayout==null || mItemLayout.getScrollX()!=0) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Takes the magnitude and truncates toward zero, so -3.7 becomes 3.
     */
    private int absInt(float f){
        return (int) Math.abs(f);
    }

    private VelocityTracker mVelocityTracker;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mMoveX = mDownX;
                mDownY = (int) ev.getY();
                // Passes the previous gesture's direction flag, since this gesture has not been
                // classified yet.
                getParent().requestDisallowInterceptTouchEvent(isItemMoving);
                // While a delete view is open or animating, this tap only animates the row shut
                // and resets the state; the row under the finger is not picked up.
                if (mDeleteBtnState != 0) {
                    if (mItemLayout.getScrollX() != 0) {
                        mScroller.startScroll(mItemLayout.getScrollX(), 0, -mItemLayout.getScrollX(),0, 200);
                    }
                    invalidate();
                    mDeleteBtnState=0;

                    return false;
                }
                View child = findChildViewUnder(mDownX, mDownY);
                if (child == null) {
                    return false;
                }
                ViewHolder holder = getChildViewHolder(child);
                mItemLayout=holder.itemView;
                // Touching a row other than the one left open scrolls every visible row back to 0
                // at once, without animation.
                if(mOpenedRow!=null && mOpenedRow!=mItemLayout) {
                    for (int i = 0; i <getChildCount() ; i++) {
                        getChildAt(i).scrollTo(0,0);
                    }
                    invalidate();
                }
                mItemLayout.setClickable(true);
                // Kept as an adapter position so later move and up events can match it against the
                // addList entries.
                mPosition = holder.getAdapterPosition();
                mDelete =  (TextView) mItemLayout.findViewById(item_delete);
                if(mDelete!=null){
                    mDelete.setMaxWidth(width);
                    // getWidth is the width from the last layout; while it is 0 the row cannot
                    // open.
                    mMaxLength=mDelete.getWidth();

                }

                break;

            case MotionEvent.ACTION_MOVE:

                if (list.contains("" + mPosition)) {
                    // stepX is positive when the finger moves left, and scrolling the content by
                    // it reveals the delete view on the right. Example: mMaxLength 200, scrollX
                    // 150, finger moves 80 left: 150+80 = 230 ≥ 200, so the row is pinned at 200
                    // and onItemClick fires. Every move that reaches either edge fires the
                    // matching callback again.
                    final int deltaX = absInt(mDownX) - absInt(ev.getX());
                    final int deltaY = absInt(mDownY) - absInt(ev.getY());
                    final int stepX = mMoveX - absInt(ev.getX());
                    mMoveX = absInt(ev.getX());
                    int nowScrollX=mItemLayout.getScrollX();
                    // Horizontal drags in the middle range move the row but return false. A mostly
                    // vertical drag sets isItemMoving, and returning it makes this view intercept.
                    if (absInt(deltaX) > absInt(deltaY)) {
                        isItemMoving=false;
                        if(nowScrollX+stepX<=0){
                            if (onDeleteListener!=null) {
                                onDeleteListener.onItemClickCancel(mDelete, mPosition);
                            }
                            mItemLayout.scrollTo(0, 0);
                            return true;
                        }else if(nowScrollX+stepX>=mMaxLength){
                            if (onDeleteListener!=null) {
                                onDeleteListener.onItemClick(mDelete, mPosition);
                            }
                            mItemLayout.scrollTo(mMaxLength, 0);
                            mOpenedRow=mItemLayout;
                            return true;
                        }else {
                            mItemLayout.scrollBy(stepX, 0);
                        }
                    } else if (absInt(deltaX) < absInt(deltaY)) {
                        isItemMoving=true;
                    }else {
                        isItemMoving=false;
                    }
                    getParent().requestDisallowInterceptTouchEvent(isItemMoving);
                    return isItemMoving;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                if (list.contains("" + mPosition)) {
                    // Velocity is in pixels per second. A horizontal fling faster than 100 decides
                    // the outcome: leftward (negative) opens to mMaxLength, rightward closes.
                    // Otherwise the row snaps at half width: with mMaxLength 200, scrollX 120
                    // opens by 80 and scrollX 60 closes by -60.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = mVelocityTracker.getXVelocity();
                    float yVelocity = mVelocityTracker.getYVelocity();
                    int nowScrollX = mItemLayout.getScrollX();
                    int dx;
                    if (Math.abs(xVelocity) > 100 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                        if (xVelocity <= -100) {
                            dx=mMaxLength-nowScrollX;
                            mDeleteBtnState = 2;
                        } else if(xVelocity >100){
                            dx=-nowScrollX;
                            mDeleteBtnState = 1;
                        }else {
                            dx=0;
                        }
                    }else {
                        if (nowScrollX>=mMaxLength/2) {
                            dx=mMaxLength-nowScrollX;
                            mDeleteBtnState = 2;
                        } else if(nowScrollX>=mMaxLength/2){
                            dx=0;
                        }else {
                            dx=-nowScrollX;
                            mDeleteBtnState = 1;
                        }
                    }
                    //滚动
                    if (mItemLayout.getScrollX() > 0) {
                        mScroller.startScroll(nowScrollX, 0, dx, 0,200);

                    }
                    isStartScroll = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mVelocityTracker.clear();
                }
                break;
        }
        mLastX = mDownX;
        mLastY = mDownY;

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 还原到起始点
     */
    public void setStartPosition(){
        // Animates the tracked row from its current offset back to 0; nothing is scrolled when no
        // row has been touched yet.
        getParent().requestDisallowInterceptTouchEvent(false);
        if (mItemLayout!=null) {
            //可以删除
            if (mItemLayout.getScrollX() != 0) {
                mScroller.startScroll(mItemLayout.getScrollX(), 0, -mItemLayout.getScrollX(),0, 200);
            }
            invalidate();

            // 没有删除，回到起点
            if (mItemLayout.getScrollX() > 0) {
                mScroller.startScroll(0, 0, 0,0, 200);
            }

        }
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private int mPosition;

    @Override
    public void computeScroll() {
        // Each frame moves only mItemLayout to the Scroller's current x and redraws until the
        // animation ends; the next call then completes the state change.
        if (mScroller.computeScrollOffset()) {
            mItemLayout.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        } else if(isStartScroll) {
            isStartScroll = false;
            if(mDeleteBtnState == 1) {
                mDeleteBtnState = 0;
            }
            if(mDeleteBtnState == 2) {
                mDeleteBtnState = 3;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // isDragging is true only while the user is dragging the list itself.
        isDragging = state == SCROLL_STATE_DRAGGING;

    }
}
