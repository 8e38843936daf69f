/*
 * A bottom dialog listing share targets. A tap on any child of linear_share reports that child's
 * index to the registered OnClickListener, while the cancel text only closes the dialog.
 */
package com.belnelio.hesproject.home.knowledge_classroom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.belnelio.hesproject.R;

public class ShareDialog extends Dialog {

    private Context mCotext;
    private View mContentView;
    private LinearLayout shareItems;
    private OnClickListener onClickListener;

    public ShareDialog(Context context) {

        super(context, R.style.DialogStyle);
        mCotext = context;
        // Views and handlers are built in the constructor, so they exist before show().
        initView();
    }

    /**
     * Must be set before any item is tapped, because the item handlers call the listener without a
     * null check.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    interface OnClickListener {
        void onClick(int type);
    }

    private void initView() {
        mContentView = LayoutInflater.from(mCotext).inflate(R.layout.share_dialog, null);
        setContentView(mContentView);
        shareItems = (LinearLayout) mContentView.findViewById(R.id.linear_share);
        // Indices follow the order of children in the layout. KnowledgeClassDetailsActivity maps
        // 0, 1, 2 and 3 to different share calls, so reordering the layout changes which target
        // each item triggers.
        for (int i = 0; i < shareItems.getChildCount(); i++) {
            final int index = i;
            shareItems.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(index);
                }
            });
        }
        Window window = getWindow();
        //设置dialog 显示位置 不设置默认是在整个界面的中间
        window.setGravity(Gravity.BOTTOM);
        //设置进入动画
        window.setWindowAnimations(R.style.BottomPopAnimation);
        // 设置dialog宽度
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Closes without calling the listener, so nothing is shared.
        mContentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
