/*
 * Lets the user set a new password, using a phone number and verification code that arrive as the
 * intent extras "mobile" and "code". It reuses the base form: the phone field is relabelled as the
 * new password and the password field as the confirmation, and both are masked. The confirm button
 * is enabled while both fields are non-empty. Tapping it checks the first entry's format and that
 * both entries match, then sends mobile, code and the MD5 of the password. An empty server reply
 * is taken as success and opens the login screen; a non-empty one is shown as a message.
 */
package com.belnelio.hesproject.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.belnelio.hesproject.R;

/**
 * 重置密码
 */
public class ResetPwdActivity extends BaseLoginRegisterActivity {
    /**
     * Read from the launching intent in getIntentData. It is null if the extra is absent, and is
     * passed unchanged to resetPwd.
     */
    private String mobile;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        JPushInterface.clearAllNotifications(this);
        setTextContent();
        getIntentData();
    }

    /**
     * Here mEditPhone holds the new password, not a phone number.
     */
    private void setTextContent() {
        setBigTitle(R.string.reset_pwd);
        //设置密码框
        mPwdRelative.setVisibility(View.VISIBLE);
        setPhone(R.string.new_pwd);
        mEditPhone.setHint(R.string.input_pwd);
        mEditPhone.setTransformationMethod(PasswordTransformationMethod.getInstance());

        setPwd(R.string.affirm_new_pwd);
        mEditPwd.setHint(R.string.input_pwd);
        mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        setNext(R.string.affirm);
        judge();
    }

    private void getIntentData() {
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
    }

    private void judge() {
        // Each time the watched text changes, the button's enabled state and colour are recomputed
        // from both fields' lengths.
        setPhoneTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "abc" in the first field with an empty confirmation leaves the button
                // disabled and gray; typing one character into the confirmation enables it.
                mNext.setEnabled(mEditPhone.getText().length() > 0
                        && mEditPwd.getText().length() > 0);
                if (mEditPhone.getText().length() < 1
                        || mEditPwd.getText().length() < 1) {
                    mNext.setBackgroundResource(R.drawable.bg_button_gray_gradient_ramp);
                    mToast.setText(null);
                } else {
                    if (mEditPhone.getText().length() >= 0
                            && mEditPwd.getText().length() >= 0) {
                        mNext.setBackgroundResource(R.drawable.bg_button_gradient_ramp);
                        mToast.setText(null);
                    }
                }
            }
        });

    }

    private void checkoutPwd() {
        // The format is checked on the first field only. The equality test that follows means the
        // second field then meets the same rule.
        if (CheckFormatUtils.checkPassword(mEditPhone.getText().toString())) {
            if (mEditPhone.getText().toString().equals(mEditPwd.getText().toString())) {
                resetPwd();
            } else {
                mToast.setText(R.string.new_confirm_pwd);
            }
        } else {
            mToast.setText(R.string.input_pwd_from_wrong);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mNext) {
            checkoutPwd();
        }
    }

    private void resetPwd() {
        // The hash is taken from the confirmation field, which at this point equals the first
        // field.
        NetworkManager.resetPwd(mobile, code, MD5Utils.MD5(mEditPwd.getText().toString()), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String msg) {
                succeedResult(msg);
            }

            @Override
            public void onFailed(int error, String message) {
                // The server's message is not shown; a fixed failure string is used instead.
                ToastUtil.showToast(ResetPwdActivity.this, R.string.reset_pwd_failed);
            }
        });
    }

    /**
     * A null or empty reply counts as success and opens the welcome login screen. Any other reply
     * is parsed and only its errorMessage is shown, with no navigation.
     */
    private void succeedResult(String json) {
        if (json == null || json.length() == 0) {
            ToastUtil.showToast(ResetPwdActivity.this, R.string.reset_pwd_succeed);
            //跳欢迎登录页面
            startActivity(new Intent(ResetPwdActivity.this, WelcomeLoginActivity.class));
            return;
        }
        Gson mGson = new Gson();
        SucceedResult normalResult = mGson.fromJson(json, SucceedResult.class);

        ToastUtil.showToast(ResetPwdActivity.this, normalResult.getErrorMessage());
    }
}
