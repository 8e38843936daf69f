/*
 * Builds a two-button confirmation dialog from a fixed layout, with subclasses supplying the
 * title, optional details, both button labels and both click actions. The layout is inflated and
 * filled in init, which runs from onCreate, so the abstract getters and the stored button colors
 * are read once, when the dialog is first created. The view getters return null before that.
 * Button clicks come back through onClick, which routes them to leftClick or rightClick.
 */
package com.belnelio.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnelio.commonlib.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    private TextView mTitleTextView;
    private TextView mRightTextView;
    private TextView mLeftTextView;
    private TextView base_dialog_details;
    private Context mContext;
    private View mContentView;
    /**
     * Optional button text colors; 0 means unset and keeps the layout's own color.
     */
    private int leftTextViewColor;
    private int rightTextViewColor;

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        this.mContext = context;
    }

    public Context getmContext() {
        return mContext;
    }

    protected abstract String getTitleText();

    protected abstract String getDetailsText();

    protected abstract String getLeftText();

    protected abstract String getRightText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化视图和事件
     */
    private void init() {
        // Touches outside the window are ignored, so only the buttons, a dismiss call or the back
        // key close it.
        setCanceledOnTouchOutside(false);
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.base_dialog, null);
        mTitleTextView = mContentView.findViewById(R.id.base_dialog_title);
        mLeftTextView = mContentView.findViewById(R.id.base_dialog_cancel);
        mRightTextView = mContentView.findViewById(R.id.base_dialog_confirm);
        base_dialog_details = mContentView.findViewById(R.id.base_dialog_details);
        //如果有描述说明就显示说明内容
        if(!TextUtils.isEmpty(getDetailsText())){
            mTitleTextView.setTextColor(mContext.getResources().getColor(R.color.color_text_303133));
            base_dialog_details.setVisibility(View.VISIBLE);
            base_dialog_details.setText(getDetailsText());
        }



        //设置提示内容
        mTitleTextView.setText(getTitleText());
        //设置取消内容
        mLeftTextView.setText(getLeftText());
        // Colors are applied only here, so setLeftTextViewColor and setRightTextViewColor must be
        // called before the dialog is first shown to take effect.
        if (leftTextViewColor != 0) {
            mLeftTextView.setTextColor(leftTextViewColor);
        }
        if (rightTextViewColor != 0) {
            mRightTextView.setTextColor(rightTextViewColor);
        }
        //设置确定内容
        mRightTextView.setText(getRightText());
        //设置点击监听
        mLeftTextView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        setContentView(mContentView);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity; clicks from any other view are ignored.
        if (v == mLeftTextView) {
            //取消按钮点击事件
            leftClick();
        } else if (v == mRightTextView) {
            //确定按钮点击事件
            rightClick();
        }
    }

    /**
     * 确定按钮
     */
    protected abstract void rightClick();

    /**
     * 取消按钮
     */
    protected abstract void leftClick();

    public void setRightTextViewColor(int rightTextViewColor) {
        this.rightTextViewColor = rightTextViewColor;
    }

    public void setLeftTextViewColor(int leftTextViewColor) {
        this.leftTextViewColor = leftTextViewColor;
    }

    public TextView getmTitleTextView() {
        return mTitleTextView;
    }

    public TextView getmRightTextView() {
        return mRightTextView;
    }

    public TextView getmLeftTextView() {
        return mLeftTextView;
    }
}
