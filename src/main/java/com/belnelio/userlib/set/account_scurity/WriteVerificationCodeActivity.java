/*
 * Shows a screen where the user types the verification code sent to a new phone number and then
 * binds that number to the account. On creation it reads the number from the intent, shows a tip
 * with the number highlighted, adds a code input item and requests a code at once. The confirm
 * button is enabled only while the input holds exactly six characters. Tapping it, when the
 * network is connected, sends the stored user id, the number and the code to bindPhone. An empty
 * reply counts as success: the number is saved locally and the account security screen is brought
 * back. Any other reply is parsed and its error message is shown.
 */
package com.belnelio.userlib.set.account_scurity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.google.gson.Gson;
import com.belnelio.commonlib.base.BaseLoginRegisterActivity;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.SucceedResult;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.userlib.R;

/**
 * 输入验证码界面,验证通过user_info 中的手机号也变了
 */
public class WriteVerificationCodeActivity extends BaseLoginRegisterActivity implements SetSendVcodeItem.ISendVcodeListener{

	/**
	 * Its content is sent as the code in changePhone, and it reaches requestSendVcode through the
	 * listener registered on it.
	 */
	private SetSendVcodeItem mEditCodeItem;
	/**
	 * Used in the tip, the send request and the bind request, and saved as user_phone once binding
	 * succeeds.
	 */
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTextCount();
	}

	private void setTextCount() {

		setBigTitle(R.string.write_verification_code);
		mPhoneRelative.setVisibility(View.GONE);

		// The extra must be present, because the length call on the span below needs a non-null
		// number.
		phoneNum = getIntent().getStringExtra("phoneNum");

		mTopTip.setVisibility(View.VISIBLE);
		SpannableStringBuilder builder = new SpannableStringBuilder("已向您的手机号码");
		SpannableString phoneSpan = new SpannableString(phoneNum);
		// The span covers the whole number, for example 0 to 11 for an 11-digit number, so only
		// the number is coloured between the two fixed texts.
		phoneSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#2cc779")), 0, phoneNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(phoneSpan);
		builder.append("发送了一条验证短信");
		mTopTip.setText(builder);

		mEditCodeItem = new SetSendVcodeItem(this);
		mEditCodeItem.setHint(R.string.input_code);
		mEditCodeItem.setSendVcodeListener(this);
		addView(mEditCodeItem);

		setNext(R.string.affirm);

		mEditCodeItem.setTextWatcher(codeWatcher);

		// This is the same method that is registered as the item's ISendVcodeListener callback, so
		// the item can trigger it again.
		requestSendVcode();
	}

	private TextWatcher codeWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only a length of exactly six enables the button, so 5 or 7 characters disable it;
			// both branches clear mToast so an earlier error disappears once the user edits the
			// code.
			mNext.setEnabled(s.length() == 6);
			if(s.length() == 6) {
				mNext.setBackgroundResource(R.drawable.bg_button_gradient_ramp);
				mToast.setText(null);
			} else {
				mNext.setBackgroundResource(R.drawable.bg_button_gray_gradient_ramp);
				mToast.setText(null);
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class handles the click first, and only the confirm button leads to the bind
		// request.
		if (v == mNext) {
			if (CheckFormatUtils.isConnectedNetWork(this)) {
				changePhone();
			} else {
				ToastUtil.showSimpleNoInternetToast(this);
			}
		}
	}

	@Override
	public void requestSendVcode() {
		NetworkManager.sendVerifyCode(phoneNum, new BaseNetworkManager.CommonHttpResponser() {
			@Override
			public void onSuccess(String response) {
				ToastUtil.showToast(WriteVerificationCodeActivity.this, R.string.code_send_phone);
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				// A send failure is shown inline in mToast, and the code watcher clears it on the
				// next edit.
				mToast.setText(errorMsg);
			}
		});
	}

	/**
	 * 修改手机号请求
	 */
	private void changePhone() {
		// The user id falls back to 0 when none is stored.
		NetworkManager.bindPhone(PreferencesUtil.getInt("user_id", 0), phoneNum, mEditCodeItem.getEditContent(),new BaseNetworkManager.CommonHttpResponser() {
			@Override
			public void onSuccess(String response) {
				succeedResult(response);
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				// Every failure is reported as a connectivity problem, whatever the error code.
				ToastUtil.showSimpleNoInternetToast(WriteVerificationCodeActivity.this);
			}
		});
	}

	/**
	 * 绑定手机号返回数据
	 */
	private void succeedResult(String response) {
		// A null or empty body means the bind succeeded; any other body is read as a SucceedResult
		// that carries an error message.
		if (response == null || response.length() == 0) {
			//修改手机号成功，将新的手机号保存本地
			PreferencesUtil.commit("user_phone", phoneNum);
			ToastUtil.showToast(WriteVerificationCodeActivity.this, R.string.phone_change_succeed);
			Intent intent = new Intent(this, AccountScurityActivity.class);
			// If AccountScurityActivity is already in the back stack, everything above it, this
			// screen included, is cleared and that instance receives the intent instead of a new
			// one being created.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else {
			SucceedResult result = new Gson().fromJson(response, SucceedResult.class);
			ToastUtil.showToast(WriteVerificationCodeActivity.this, result.getErrorMessage());
		}
	}
}
