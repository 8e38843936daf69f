/*
 * A generic quick adapter. Subclasses bind each row in convert and must call super.convert if they
 * want the row-click hook. When a listener is given, every bound row forwards its click along with
 * the row's item and current position.
 */
package com.belnelio.commonlib.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 通用列表适配器：子类在 convert 里绑定行，传入 OnClickListener 时整行可点击。
 */
public class AllPowerfulAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private OnClickListener<T> mListener;

    public AllPowerfulAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public AllPowerfulAdapter(int layoutResId, List<T> data, OnClickListener<T> listener) {
        super(layoutResId, data);
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final T item) {
        // With the two-argument constructor the listener stays null, and rows get no click
        // handler.
        if (mListener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row is bound, so
                    // rows moved since binding report their new index. A row that is being removed
                    // can report RecyclerView.NO_POSITION.
                    mListener.setOnClick(helper, item, helper.getAdapterPosition());
                }
            });
        }
    }

    public interface OnClickListener<T> {
        void setOnClick(BaseViewHolder helper, T item, int position);
    }
}
