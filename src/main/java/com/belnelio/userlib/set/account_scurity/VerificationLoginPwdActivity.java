/*
 * Verifies the user's current password by calling the password-login endpoint with the stored
 * phone number and the MD5 of the typed text. The base form's phone field is relabeled as a masked
 * password input, and Next is enabled whenever it is non-empty. A connectivity check comes before
 * the request. If the response passes the 400 check, the hash is stored as "user_pwd" and
 * ModifyPwdActivity opens. Failures show the server's message inline.
 */
package com.belnelio.userlib.set.account_scurity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.google.gson.Gson;
import com.belnelio.commonlib.base.BaseLoginRegisterActivity;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.MD5Utils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.SucceedResult;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.userlib.R;

/**
 * 验证登录密码
 */
public class VerificationLoginPwdActivity extends BaseLoginRegisterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextCount();
    }


    //初始化基础布局
    private void setTextCount() {
        setBigTitle(R.string.verification_login_pwd);
        setPhone(R.string.original_password);
        mEditPhone.setHint(R.string.input_login_pwd);
        mEditPhone.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setNext(R.string.next);
        //EditText内容变化时的回调
        editJudge();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mNext) {
            verifyLoginPwd();
        }
    }

    //开启EditText内容变化监听
    private void editJudge() {
        setPhoneTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入不为空时开启“下一步”按钮
                mNext.setEnabled(s.length() > 0);

                if (s.length() > 0) {
                    mNext.setBackgroundResource(R.drawable.bg_button_gradient_ramp);
                    mToast.setText(null);
                } else {
                    mNext.setBackgroundResource(R.drawable.bg_button_gray_gradient_ramp);
                    mToast.setText(null);
                }

            }
        });
    }

    private void verifyLoginPwd() {
        //判断网络连接是否可用
        if (CheckFormatUtils.isConnectedNetWork(this)) {
            getPwdLogin();
        } else {
            // When offline, a toast is shown and no request is sent.
            ToastUtil.showSimpleNoInternetToast(this);
        }
    }

    //登录接口
    private void getPwdLogin() {
        NetworkManager.passwordLogin(
                PreferencesUtil.getString("user_phone", ""),
                MD5Utils.MD5(mEditPhone.getText().toString()),
                new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String result) {
                        succeedResult(result);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        mToast.setText(errorMsg);
                    }
                }
        );
    }

    //Login结果
    private void succeedResult(String result) {
        // A null or empty body is ignored silently: no message and no navigation.
        if (result == null || result.length() == 0) {
            return;
        }
        SucceedResult succeedResult = new Gson().fromJson(result, SucceedResult.class);
        // Only error code 400 counts as a wrong password; a result with any other code, such as 0,
        // falls through to the success steps below.
        if (succeedResult.getErrorCode() == 400) {
            mToast.setText(succeedResult.getErrorMessage());
            return;
        }

        // The hash is stored before ModifyPwdActivity opens, because that screen sends "user_pwd"
        // as the old password.
        PreferencesUtil.commit("user_pwd", MD5Utils.MD5(mEditPhone.getText().toString()));
        // This activity is not finished here; ModifyPwdActivity's clear-top return to
        // AccountScurityActivity removes it from the back stack.
        startActivity(new Intent(this, ModifyPwdActivity.class));
    }
}
