/*
 * Provides a verification-code input row with a send button that runs a 60-second countdown.
 * Clicking the button with a network connection asks the registered listener to send a code; the
 * caller then calls startCountDown, which grays out and disables the button and starts the timer.
 * isLoadTime marks a running countdown, so clickableDown and noclickableDown leave the button
 * alone until it ends. When the countdown finishes, the button is re-enabled only if the stored
 * phone string has 11 characters; otherwise it stays disabled.
 */
package com.belnelio.commonlib.utils.editUtils;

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

import com.belnelio.commonlib.R;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.ToastUtil;

public class SendVcodeItem extends RelativeLayout implements View.OnClickListener
{
	private EditText				mEditText;
	private TextView				mSend;
	private ISendVcodeListener		mListener;
	private CountDownTimer			mCountDownTimer;
	/**
	 * This field is static, so every instance shares it. startCountDown sets it, and onFinish
	 * reads its length.
	 */
	static public String			mPhone;

	private boolean isLoadTime=false;
	private static final int COUNTDOWN=60;

	public SendVcodeItem(Context context)
	{
		super(context);
		initView();
		// The timer must exist before any state method runs. The button starts gray and disabled
		// until clickableDown is called.
		initCountDownTimer();
		noclickableDown();
	}

	public SendVcodeItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
		initCountDownTimer();
		noclickableDown();
	}

	private void initView()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.common_send_code_item, this, true);

		mEditText = (EditText) findViewById(R.id.common_send_code_item_edit);
		mSend = (TextView) findViewById(R.id.common_send_code_item_txt);
		mSend.setOnClickListener(this);
	}

	public EditText getCode(){
		return mEditText;
	}

	private void initCountDownTimer()
	{
		mCountDownTimer = new CountDownTimer(COUNTDOWN * 1000, 1000)
		{

			@Override
			public void onTick(long millisUntilFinished)
			{
				// Integer division truncates, so 59,900 ms remaining shows 59.
				int cur = (int) (millisUntilFinished / 1000);
				mSend.setText(cur + "s后重试");
				isLoadTime = true;
			}

			@Override
			public void onFinish()
			{
				isLoadTime = false;
				if (mPhone.length() == 11)
				{
					stopCountDown();
				}else{
					noclickableDown();
				}
			}
		};
	}

	@Override
	public void onClick(View v)
	{
		if (v == mSend)
		{
			if (CheckFormatUtils.isConnectedNetWork(getContext()))
			{
				// With no listener set, the click does nothing.
				if (mListener != null)
				{
					mListener.requestSendVcode();
				}
			}else
			{
				ToastUtil.showSimpleNoInternetToast(getContext());
			}
		}
	}

	public void stopCountDown()
	{
		mSend.setTextColor(Color.parseColor("#ffffff"));
		mSend.setText("获取验证码");
		mSend.setBackground(getResources().getDrawable(R.drawable.bg_button_gradient_ramp));
		mSend.setEnabled(true);
		// Cancelling also ends a running countdown early, so the button is usable before the 60 s
		// elapse.
		mCountDownTimer.cancel();
		isLoadTime = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling on detach stops ticks from updating a view that is no longer on screen.
		mCountDownTimer.cancel();
		super.onDetachedFromWindow();
	}

	public void startCountDown(String phone)
	{
		mSend.setTextColor(Color.parseColor("#ffffff"));
		mSend.setBackground(getResources().getDrawable(R.drawable.bg_button_gray_gradient_ramp));
		mSend.setText(COUNTDOWN+"s后重试");
		mSend.setEnabled(false);
		mCountDownTimer.start();
		// onFinish runs only after the full countdown, by which time this value has been stored.
		mPhone = phone;
	}

	public void noclickableDown(){
		// Ignored while a countdown runs, so input changes cannot overwrite the remaining-seconds
		// label.
		if(!isLoadTime){
			mSend.setTextColor(Color.parseColor("#ffffff"));
			mSend.setText("获取验证码");
			mSend.setBackground(getResources().getDrawable(R.drawable.bg_button_gray_gradient_ramp));
			mSend.setEnabled(false);
		}
	}

	public void clickableDown(){
		if(!isLoadTime){
			mSend.setTextColor(Color.parseColor("#ffffff"));
			mSend.setText("获取验证码");
			mSend.setBackground(getResources().getDrawable(R.drawable.bg_button_gradient_ramp));
			mSend.setEnabled(true);
		}
	}

	/**
	 * 设置提示文字
	 */
	public void setHint(int res)
	{
		mEditText.setHint(res);
	}

	/**
	 * 获取编辑框内容
	 */
	public String getEditContent()
	{
		return mEditText.getText().toString();
	}

	public void setSendVcodeListener(ISendVcodeListener listener)
	{
		mListener = listener;
	}

	public void setTextWatcher(TextWatcher watcher){
		mEditText.addTextChangedListener(watcher);
	}

	public interface ISendVcodeListener
	{
		void requestSendVcode();
	}
	
}
