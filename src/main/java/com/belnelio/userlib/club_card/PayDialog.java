/*
 * Bottom-anchored payment dialog that reports the chosen provider to one listener set through
 * setClickListener, as 0 for Alipay and 1 for WeChat; its cancel button only dismisses it.
 */
package com.belnelio.userlib.club_card;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belnelio.userlib.R;

/**
 * 支付弹窗
 */
public class PayDialog  extends Dialog {

    private Context mCotext;
    private View mContentView;
    private PayDialog.OnClickListener listener;


    public PayDialog(Context context) {
        super(context, R.style.DialogStyle);
        mCotext = context;
        initView();
    }

    private void initView() {
        mContentView = LayoutInflater.from(mCotext).inflate(R.layout.pay_dialog, null);
        setContentView(mContentView);

        //设置窗口位置
        Window window = getWindow();
        // Anchored at the bottom, full width and as tall as its content, with a bottom pop
        // animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomPopAnimation);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mContentView.findViewById(R.id.pay_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.alipay_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on a choice does not dismiss the dialog, and with no listener set the tap
                // is ignored.
                if(listener != null) {
                    listener.onPayClick(0);
                }
            }
        });
        mContentView.findViewById(R.id.wechat_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onPayClick(1);
                }
            }
        });
    }

    public void setClickListener(PayDialog.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so listeners can only be set from this package.
     */
    interface OnClickListener {
        void onPayClick(int flag);
    }

}
