/*
 * Compound view with a code input and a send button that doubles as a 60-second countdown label.
 * Both constructors inflate the layout, create the timer and start counting at once, so the button
 * begins disabled. While the button is enabled, a tap with a network connection calls the listener
 * and restarts the countdown. The countdown ends on finish, when the view is detached, or when
 * stopCountDown is called, and the button is then restored.
 */
package com.belnelio.userlib.set.account_scurity;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.userlib.R;

/**
 * 验证码获取
 */
public class SetSendVcodeItem extends RelativeLayout implements View.OnClickListener{

    /**
     * 验证码输入框
     */
    private EditText mEditText;

    /**
     * 获取验证码文本，也是一个倒计时的button*/
    private TextView mSend;

    /*倒计时*/
    private CountDownTimer mCountDownTimer;
    /**
     * In seconds; the timer multiplies it by 1000 to get milliseconds.
     */
    private static final int COUNTDOWN = 60;

    private ISendVcodeListener mListener;

    public SetSendVcodeItem(Context context) {
        super(context);
        initView();
        initCountDownTimer();
        // The countdown starts at construction, so the send button is disabled for the first 60
        // seconds.
        startCountDown();
    }

    public SetSendVcodeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initCountDownTimer();
        startCountDown();
    }

    //初始化视图
    private void initView() {
        // With attachToRoot true, the layout becomes a child of this view, so findViewById on this
        // finds its controls.
        LayoutInflater.from(getContext()).inflate(R.layout.common_send_code_item, this, true);
        mEditText = (EditText) findViewById(R.id.common_send_code_item_edit);
        mSend = (TextView) findViewById(R.id.common_send_code_item_txt);
        mSend.setOnClickListener(this);
    }

    public EditText getCode() {
        return mEditText;
    }

    /**
     * 计时器
     */
    private void initCountDownTimer() {
        // Total of 60000 ms with a tick every 1000 ms.
        mCountDownTimer = new CountDownTimer(COUNTDOWN * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates; for example, 59400 ms left shows "59s后重试".
                int secondsRemain = (int) (millisUntilFinished / 1000);
                mSend.setText(secondsRemain + "s后重试");
            }

            @Override
            public void onFinish() {
                // Finishing restores the enabled "获取验证码" state through the same path as a manual
                // stop.
                stopCountDown();
            }
        };
    }

    @Override
    public void onClick(View v) {
        //获取验证码
        if (v == mSend) {
            // When offline, a toast is shown and no countdown starts, so the button stays enabled.
            if (CheckFormatUtils.isConnectedNetWork(getContext())) {
                if (mListener != null) {
                    mListener.requestSendVcode();
                }
                // The countdown starts whether or not a listener is set. Because startCountDown
                // disables the button, further taps are ignored until the timer ends.
                startCountDown();
            } else {
                ToastUtil.showSimpleNoInternetToast(getContext());
            }

        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        mSend.setTextColor(Color.parseColor("#ffffff"));
        // The full count is written at once, so the label changes without waiting for the first
        // tick.
        mSend.setText(COUNTDOWN + "s后重试");
        mSend.setBackground(getResources().getDrawable(R.drawable.bg_button_gray_gradient_ramp));
        mSend.setEnabled(false);
        mCountDownTimer.start();
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        mSend.setTextColor(Color.parseColor("#ffffff"));
        mSend.setBackground(getResources().getDrawable(R.drawable.bg_button_gradient_ramp));
        mSend.setText("获取验证码");
        mSend.setEnabled(true);
        // Cancelling stops any remaining ticks, so they cannot overwrite the restored label.
        // Because the method is public, a caller can re-enable sending early.
        mCountDownTimer.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before detach keeps the timer from ticking on a view that is no longer shown.
        stopCountDown();
        super.onDetachedFromWindow();
    }


    /**
     * 验证码输入框的hint值
     */
    public void setHint(int hintID) {
        mEditText.setHint(hintID);
    }

    /**
     * 获取验证码输入框内的内容
     */
    public String getEditContent() {
        return mEditText.getText().toString();
    }

    /**
     * 点击发送验证码监听器
     * */
    public void setSendVcodeListener(ISendVcodeListener listener) {
        mListener = listener;
    }

    /**
     * 发送验证码接口*/
    public interface ISendVcodeListener {

        void requestSendVcode();
    }

    /**
     * 给验证码输入框添加监听器
     * */
    public void setTextWatcher(TextWatcher watcher) {
        // Watchers are added, not replaced, so calling this twice leaves both attached.
        mEditText.addTextChangedListener(watcher);
    }

}
