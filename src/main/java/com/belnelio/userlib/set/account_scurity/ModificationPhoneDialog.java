/*
 * Confirmation dialog shown before changing the phone number. The view is built in onCreate, so
 * its controls exist only once the dialog is first shown. The close icon and the cancel text both
 * dismiss it; the confirm text only calls the registered listener, which must dismiss the dialog
 * itself.
 */
package com.belnelio.userlib.set.account_scurity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelio.userlib.R;

/**
 * 修改手机号 Dialog
 */
public class ModificationPhoneDialog extends Dialog implements View.OnClickListener {
    //上下文
    private Context mContext;
    //内容视图
    private View mContentView;

    //取消按钮
    private ImageView mCancel;

    //取消文本
    private TextView mTxtCancel;

    //确认文本
    private TextView mTxtModification;

    public ModificationPhoneDialog(Context context) {
        // The context is kept so initView can inflate the layout with it later.
        super(context, R.style.BaseDialogStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are created here rather than in the constructor, so the view fields stay null
        // until show() triggers onCreate.
        initView();
    }

    private void initView() {
        //获取布局
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.modification_phone_dialog, null);
        mCancel = (ImageView) mContentView.findViewById(R.id.modification_phone_dialog_cancel);
        mTxtCancel = (TextView) mContentView.findViewById(R.id.phone_dialog_cancel);
        mTxtModification = (TextView) mContentView.findViewById(R.id.phone_dialog_confirm);

        mTxtCancel.setOnClickListener(this);
        mTxtModification.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        //添加视图
        setContentView(mContentView);
    }

    @Override
    public void onClick(View v) {

        //关闭Dialog
        if (v == mCancel) {
            dismiss();
        }

        //关闭Dialog
        if (v == mTxtCancel) {
            dismiss();
        }

        //确认修改手机号
        if (v == mTxtModification) {
            // Confirm never dismisses the dialog by itself; with no listener set, tapping it does
            // nothing.
            if (listener != null) {
                listener.OnModificationPhone();
            }
        }
    }

    //Dialog监听接口回调
    public IModificationPhoneListener listener;

    //Dialog的接口
    public interface IModificationPhoneListener {
        public void OnModificationPhone();
    }

    /**
     * Replaces any listener set earlier; it can be called before show() because it only stores the
     * reference.
     */
    public void setIModifcationPhone(IModificationPhoneListener listener) {
        this.listener = listener;
    }


}
