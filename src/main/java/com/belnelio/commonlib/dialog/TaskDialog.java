/*
 * Presents a three-choice task prompt: do it now, remind later, or abandon. The layout is inflated
 * in onCreate. Every button click reaches onClick, which calls the matching listener method (none
 * for abandon) and then dismisses the dialog.
 */
package com.belnelio.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnelio.commonlib.R;

public class TaskDialog extends Dialog implements View.OnClickListener {
    private TextView mNowToDo;
    private TextView mRemindYouLater;
    private TextView mAbandon;
    private Context mContext;
    private View mView;
    /**
     * Optional; when it is null, clicks still dismiss the dialog, just without a callback.
     */
    private OnClickListener onClickListener;

    public TaskDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        this.mContext = context;
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化视图和事件
     */
    private void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.task_dialog, null);
        mNowToDo = mView.findViewById(R.id.task_dialog_now_to_do);
        mRemindYouLater = mView.findViewById(R.id.task_dialog_remind_you_later);
        mAbandon = mView.findViewById(R.id.task_dialog_abandon);
        //设置点击监听
        mNowToDo.setOnClickListener(this);
        mRemindYouLater.setOnClickListener(this);
        mAbandon.setOnClickListener(this);
        setContentView(mView);
    }

    @Override
    public void onClick(View v) {
        // Both checks run on each click, but a view matches at most one of them, so at most one
        // callback fires; the abandon button fires none.
        if (mNowToDo == v && onClickListener != null) {
            onClickListener.onClick(v);
        }
        if (mRemindYouLater == v && onClickListener != null) {
            onClickListener.onWaitClick(v);
        }
        // Runs after the callback for every button, so the dialog is still showing while a
        // listener runs.
        dismiss();
    }


    public interface OnClickListener {
        void onClick(View view);

        void onWaitClick(View view);
    }

}
