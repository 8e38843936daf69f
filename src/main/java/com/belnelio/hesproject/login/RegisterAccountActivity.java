/*
 * Builds a phone-number registration form on the shared login/register base screen, made of a
 * phone field, a verification-code row and a password field. Three text watchers set the isPhone,
 * isCode and isPwd flags. setNextBtnEnabled enables the register button only when all three hold,
 * and the phone flag also drives the send-code button. Tapping send-code checks the number's
 * format and asks the server to text a code. Tapping register checks the password and phone
 * formats again, then sends the phone, the code and an MD5 hash of the password. A server reply
 * without an error message leads to the login screen.
 */
package com.belnelio.hesproject.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.belnelio.commonlib.base.BaseLoginRegisterActivity;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.MD5Utils;
import com.belnelio.commonlib.utils.SucceedResult;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.editUtils.SendVcodeItem;
import com.belnelio.hesproject.R;

/**
 * 注册
 */
public class RegisterAccountActivity extends BaseLoginRegisterActivity
        implements CheckFormatUtils.SpannedListener, SendVcodeItem.ISendVcodeListener {
    /**
     * The code row is created in code and added to the base layout, so it only exists after
     * setTextContent has run.
     */
    private SendVcodeItem mEditCodeItem;
    /**
     * These flags are set by the watchers and only reflect lengths: isPhone means exactly 11
     * characters, isCode exactly 6, and isPwd non-empty. Formats are checked later, on click.
     */
    private boolean isPhone = false, isCode = false, isPwd = false, isPhoneLegal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Clears any push notifications shown in the status bar when this screen opens.
        JPushInterface.clearAllNotifications(this);
        setBigTitle(R.string.register_account);
        // Configures the views inherited from the base activity, so it has to run after
        // super.onCreate.
        setTextContent();
    }

    private void setTextContent() {
        setNext(R.string.register);
        setTitleRight(R.string.already_have_account);

        //设置密码框
        mPwdRelative.setVisibility(View.VISIBLE);

        mPhone.setText(R.string.phone);
        mEditPhone.setHint(R.string.input_phone);
        // Digits only, capped at 11 by the next line, so the phone watcher's length-11 test means
        // a full-length number.
        mEditPhone.setInputType(InputType.TYPE_CLASS_NUMBER);//输入格式只能是整数
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        //验证码
        mEditCodeItem = new SendVcodeItem(this);
        mEditCodeItem.setHint(R.string.input_code);
        // When the row's send button is tapped, this activity receives the requestSendVcode
        // callback.
        mEditCodeItem.setSendVcodeListener(this);
        addView(mEditCodeItem);
        //输入密码
        mPwd.setText(R.string.pwd);
        mEditPwd.setHint(R.string.input_pwd);
        mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//密码不可见

        // Makes part of the top-right text clickable. The index 0 passed here comes back as the
        // position in ISpannedListener, which opens the login screen.
        CheckFormatUtils.spannedText(mTitleRight, "登录", 0);
        CheckFormatUtils.setSpannedListener(this);
        setUserServiceAgreement(R.string.register_warm_prompt);
        // Index 1 marks the agreement link, which ISpannedListener maps to the agreement screen.
        CheckFormatUtils.spannedText(mUserServiceAgreement, "《用户服务协议》", 1);
        CheckFormatUtils.setSpannedListener(this);

        // Each watcher updates one flag and then recomputes the button states from all the flags.
        mEditPhone.addTextChangedListener(phoneWatcher);
        mEditCodeItem.setTextWatcher(codeWatcher);
        mEditPwd.addTextChangedListener(pwdWatcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the register button is handled here; other clicks are left to the base onClick
        // called above.
        if (v == mNext) {
            // Registration is attempted only while a network connection is available; otherwise
            // the toast shows the offline message.
            if (CheckFormatUtils.isConnectedNetWork(this)) {
                registerJudge();
            } else {
                mToast.setText(R.string.net_disabled);
            }
        }
    }

    /**
     * Returns true unless checkMobilePhone reports PHONE_WRONG, in which case it shows the format
     * error. If the format passes but isPhone is false (fewer than 11 digits), it disables the
     * send button.
     */
    private boolean isPhoneConfirm() {
        int code = CheckFormatUtils.checkMobilePhone(mEditPhone.getText().toString());
        //6 表示手机号格式不合法
        if (code != CheckFormatUtils.PHONE_WRONG) {
            if (!isPhone)
                mEditCodeItem.noclickableDown();
            return true;
        } else {
            mToast.setText(R.string.input_phone_from_wrong);
            return false;
        }
    }

    /**
     * Example: typing the 11th digit sets isPhone and enables send-code. Deleting one digit clears
     * isPhone, disables send-code and clears the toast text.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 11) {
                isPhone = true;
            } else {
                isPhone = false;
                mToast.setText(null);
            }
            setSendBtnEnabled();
            setNextBtnEnabled();
        }
    };

    /**
     * The send-code button is enabled exactly when isPhone is true.
     */
    private void setSendBtnEnabled() {
        if (isPhone) {
            mEditCodeItem.clickableDown();
        } else {
            mEditCodeItem.noclickableDown();
        }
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
            // A code counts as complete at exactly 6 characters; at 5 or 7 characters the register
            // button stays disabled.
            if (s.length() == 6) {
                isCode = true;
            } else {
                isCode = false;
                mToast.setText(null);
            }
            setNextBtnEnabled();
        }
    };

    private TextWatcher pwdWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty password passes here; the real format rule is checkPassword in
            // registerJudge.
            if (s.length() > 0) {
                isPwd = true;
            } else {
                isPwd = false;
                mToast.setText(null);
            }
            setNextBtnEnabled();
        }
    };

    /**
     * The background drawable and the enabled state change together, so the gray look always
     * matches a disabled button.
     */
    private void setNextBtnEnabled() {
        if (isPhone && isCode && isPwd) {
            mNext.setBackgroundResource(R.drawable.bg_button_gradient_ramp);
            mNext.setEnabled(true);
        } else {
            mNext.setBackgroundResource(R.drawable.bg_button_gray_gradient_ramp);
            mNext.setEnabled(false);
        }
    }

    /**
     * 获取验证码
     */
    @Override
    public void requestSendVcode() {
        // A code request is sent only when the number passes the format check.
        if (isPhoneConfirm()) {
            isPhoneLegal = true;
            sendCode();
        } else {
            isPhoneLegal = false;
            mToast.setText(R.string.input_phone_from_wrong);
        }
    }

    private void sendCode() {
        // Disables the code row while the request is in flight so repeated taps don't send more
        // requests. Both callbacks enable it again.
        mEditCodeItem.setEnabled(false);
        NetworkManager.sendVerifyCode(mEditPhone.getText().toString(), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String msg) {
                mEditCodeItem.setEnabled(true);
                // The countdown starts only after the server has accepted the request, and it is
                // given the phone text currently in the field.
                mEditCodeItem.startCountDown(mEditPhone.getText().toString());//启动计时器
                ToastUtil.showToast(RegisterAccountActivity.this, R.string.code_send_phone);
            }

            @Override
            public void onFailed(int error, String message) {
                mEditCodeItem.setEnabled(true);
                // On failure the server's message is shown and no countdown starts, so the user
                // can ask again straight away.
                ToastUtil.showToast(RegisterAccountActivity.this, message);
            }
        });
    }

    @Override
    public void ISpannedListener(int position) {
        // position is the index given to spannedText: 0 for the login link, 1 for the agreement
        // link.
        if (position == 0) {
            startActivity(new Intent(RegisterAccountActivity.this, WelcomeLoginActivity.class));
        }
        if (position == 1) {
            startActivity(new Intent(RegisterAccountActivity.this, UserServiceAgreementActivity.class));
        }
    }

    /**
     * 注册判断
     */
    private void registerJudge() {
        //校验输入密码格式
        if (!CheckFormatUtils.checkPassword(mEditPwd.getText().toString())) {
            // The checks run password first, then phone, so only the first failing rule is
            // reported.
            mToast.setText(R.string.input_pwd_from_wrong);
            return;
        }

        //判断输入的手机号码是否合法
        int phoneResultNo = CheckFormatUtils.checkMobilePhone(mEditPhone.getText().toString());
        // The phone is checked again here because the register button only depends on field
        // lengths, not on the number's format.
        if (phoneResultNo == CheckFormatUtils.PHONE_WRONG) {
            mToast.setText(R.string.input_phone_from_wrong);
            return;
        }
        // The loading indicator is shown before the request and dismissed in both callbacks.
        showLoading();
        // The password goes out as its MD5 hash, not as typed. The code is read from the code
        // row's own field.
        NetworkManager.registerAccount(mEditPhone.getText().toString(), mEditCodeItem.getEditContent(),
                MD5Utils.MD5(mEditPwd.getText().toString()), new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String msg) {
                        dissmissLoading();
                        succeedResult(msg);
                    }

                    @Override
                    public void onFailed(int error, String message) {
                        dissmissLoading();
                        ToastUtil.showToast(RegisterAccountActivity.this, message);
                    }
                });
    }

    /**
     * A null or empty reply does nothing. Otherwise the reply is parsed into SucceedResult: a
     * non-empty errorMessage is shown as the failure, and an empty or missing one counts as
     * success and opens the login screen. This activity is not finished, so back returns to it.
     */
    private void succeedResult(String json) {
        if (json == null || json.length() == 0) {
            return;
        }
        Gson gson = new Gson();
        SucceedResult normalResult = gson.fromJson(json, SucceedResult.class);

        if (normalResult.getErrorMessage() != null && !normalResult.getErrorMessage().equals("")) {
            ToastUtil.showToast(RegisterAccountActivity.this, normalResult.getErrorMessage());
        } else {
            ToastUtil.showToast(RegisterAccountActivity.this, R.string.register_succeed);
            //跳转登录页面
            startActivity(new Intent(RegisterAccountActivity.this, WelcomeLoginActivity.class));
        }
    }
}
