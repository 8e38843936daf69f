/*
 * Horizontal scroll view that turns a rightward drag at its left edge into a pull-to-refresh
 * gesture. While the view's own scroll position is 0, move events shift its first child right by
 * up to 50 pixels. On release, a drag of 45 or more pins the child at offset -50 and reports the
 * stored type to OnRightMoveListener; otherwise the child snaps back. isRefresh then blocks
 * touches through onTouch until setDataStart resets the state.
 */
package com.belnelio.healthrecordlib.board.lineView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MyHorziontal extends HorizontalScrollView implements View.OnTouchListener {
    private float downX;
    private boolean isRefresh = false;//标记是否允许刷新
    private OnRightMoveListener onRightMoveListener;
    private int type = -1; //那个类型的请求

    public MyHorziontal(Context context) {
        super(context);
    }

    public MyHorziontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor registers the touch listener, so the refresh lock applies just to
        // instances inflated from layout XML.
        setOnTouchListener(this);
    }

    public MyHorziontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getNextFocusUpId() {
        // As a side effect, resets the first child's offset before returning the focus id.
        getChildAt(0).scrollTo(0, 0);
        return super.getNextFocusUpId();
    }

    //data使用哪个的type
    public void setType(int type) {
        this.type = type;
    }

    int moveStartX;//左起点
    int dragDistance = 0;
    /**
     * Set on each release so that the next gesture's first move records moveStartX.
     */
    private boolean awaitingFirstMove;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                awaitingFirstMove = true;
                if (!isRefresh) {//允许滑动事件
                    if ((moveStartX - ev.getX()) < 0) {//向右移动
                        if (dragDistance >= 45) {
                            getChildAt(0).scrollTo(-50, 0);
                            isRefresh = true;
                            if (onRightMoveListener != null)
                                onRightMoveListener.setRequestNetWork(type);
                        } else {
                            setDataStart();
                        }
                    } else {
                        setDataStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (awaitingFirstMove) {
                    awaitingFirstMove = false;
                    moveStartX = (int) ev.getX();
                }
                if (getScrollX() == 0) {
                    // Down at 100 and now at 148 gives 48, shifting the child to -48. Past 50 the
                    // child keeps its last offset, and a leftward drag gives a negative value.
                    dragDistance = (int) (ev.getX() - downX);
                    if (dragDistance <= 50) {
                        getChildAt(0).scrollTo(-dragDistance, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Call this when the request finishes; until then isRefresh stays true and touches are
     * swallowed.
     */
    public void setDataStart() {
        dragDistance = 0;
        downX = 0;
        isRefresh = false;
        getChildAt(0).scrollTo(0, 0);
    }

    public void setOnRightMoveListener(OnRightMoveListener onRightMoveListener) {
        this.onRightMoveListener = onRightMoveListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so onTouchEvent is skipped while a refresh is
        // pending.
        return isRefresh;
    }


    public interface OnRightMoveListener {
        //向右滑动到最头部位置时触发
        void setRequestNetWork(int type);
    }

}
