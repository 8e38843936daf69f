/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): added to a RecyclerView with
 * addOnItemTouchListener, it turns a tap on a child view that the row's BaseViewHolder registered with
 * addOnClickListener into onSimpleItemChildClick(adapter, that view, the row's position). */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {

    private float mDownX;
    private float mDownY;

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    /** Watches every touch and takes none, so scrolling and the rows' own clicks go on as before. */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
            if (Math.abs(e.getX() - mDownX) <= slop && Math.abs(e.getY() - mDownY) <= slop) {
                onTap(rv, e.getX(), e.getY());
            }
        }
        return false;
    }

    private void onTap(RecyclerView rv, float x, float y) {
        View row = rv.findChildViewUnder(x, y);
        if (row == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(row);
        if (!(holder instanceof BaseViewHolder)) {
            return;
        }
        int[] rvAt = new int[2];
        int[] viewAt = new int[2];
        rv.getLocationInWindow(rvAt);
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View view = holder.itemView.findViewById(id);
            if (view == null || !view.isShown()) {
                continue;
            }
            view.getLocationInWindow(viewAt);
            float inX = x - (viewAt[0] - rvAt[0]);
            float inY = y - (viewAt[1] - rvAt[1]);
            if (inX >= 0 && inX < view.getWidth() && inY >= 0 && inY < view.getHeight()) {
                onSimpleItemChildClick((BaseQuickAdapter) rv.getAdapter(), view, holder.getLayoutPosition());
                return;
            }
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
