/*
 * Final step of changing the password, reached after the old password has been verified. The base
 * form's phone field holds the new password and its password field holds the confirmation, both
 * masked. Tapping confirm checks the format and that both entries match, then sends the user id,
 * the stored hash of the old password and an MD5 of the new one. A null or empty response counts
 * as success and returns to the existing AccountScurityActivity. A non-empty response is parsed
 * for an error message.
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
 * 重置密码
 */
public class ModifyPwdActivity extends BaseLoginRegisterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextContent();
    }


    private void setTextContent() {
        setBigTitle(R.string.reset_pwd);
        // This screen needs a second input row for the confirmation, so the password row is made
        // visible.
        mPwdRelative.setVisibility(View.VISIBLE);
        setPhone(R.string.new_pwd);
        mEditPhone.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEditPhone.setHint(R.string.input_new_pwd);
        setPwd(R.string.affirm_new_pwd);
        mEditPwd.setHint(R.string.again_input_confirm_pwd);
        mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setNext(R.string.affirm);
        judge();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mNext) {
            checkoutPwd();
        }
    }

    private void judge() {
        // The watcher is registered through setPhoneTextWatcher and reads both fields every time
        // it fires.
        setPhoneTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            //新密码输入框内容变化后更新按钮状态
            @Override
            public void afterTextChanged(Editable editable) {
                // Confirm is enabled only while both fields are non-empty; the format and the
                // match are checked at click time instead.
                if (mEditPhone.getText().length() > 0 && mEditPwd.getText().length() > 0) {

                    mNext.setEnabled(true);
                } else {
                    mNext.setEnabled(false);
                }

                // The colored background also needs both fields non-empty; otherwise the button
                // turns gray. Both paths clear the inline message.
                if (mEditPhone.getText().length() >= 1 && mEditPwd.getText().length() >= 1) {

                    if (mEditPhone.getText().length() > 0 && mEditPwd.getText().length() > 0) {
                        mNext.setBackgroundResource(R.drawable.bg_button_gradient_ramp);
                        mToast.setText(null);

                    }
                } else {

                    mNext.setBackgroundResource(R.drawable.bg_button_gray_gradient_ramp);
                    mToast.setText(null);
                }
            }
        });
    }

    //校验新密码格式及两次输入是否一致
    private void checkoutPwd() {
        // The format is checked first and equality second; each failure sets its own inline
        // message and returns before any request is made.
        if (!CheckFormatUtils.checkPassword(mEditPhone.getText().toString())) {
            mToast.setText(R.string.input_pwd_from_wrong);
            return;
        }
        if (!mEditPhone.getText().toString().equals(mEditPwd.getText().toString())) {
            mToast.setText(R.string.new_confirm_pwd);
            return;
        }
        resetPwd();

    }

    //重置密码
    private void resetPwd() {
        // The loading indicator is dismissed first in both callbacks, so it never outlives the
        // request.
        showLoading();
        // Sends the stored user id (0 if none is stored), the stored hash of the old password, and
        // the MD5 of the confirmation field, which checkoutPwd has made sure equals the first
        // field.
        NetworkManager.changePwd(
                PreferencesUtil.getInt("user_id", 0),
                PreferencesUtil.getString("user_pwd", ""),
                MD5Utils.MD5(mEditPwd.getText().toString()),
                new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String result) {
                        dissmissLoading();
                        succeedResult(result);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        dissmissLoading();
                        ToastUtil.showToast(ModifyPwdActivity.this, R.string.reset_pwd_failed);
                    }
                }
        );
    }


    //重置密码结果，返回内容为空表示成功
    private void succeedResult(String result) {
        // A null or empty body means success. CLEAR_TOP with SINGLE_TOP brings back the existing
        // AccountScurityActivity and removes the screens above it, including this one and the
        // verification screen.
        if (result == null || result.length() == 0) {
            ToastUtil.showToast(ModifyPwdActivity.this, R.string.reset_password_succeed);
            Intent intent = new Intent(ModifyPwdActivity.this, AccountScurityActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            // A non-empty body is treated as an error and read through Gson for the message it
            // carries.
            SucceedResult errorResult = new Gson().fromJson(result, SucceedResult.class);
            ToastUtil.showToast(ModifyPwdActivity.this, errorResult.getErrorMessage());
        }
    }


}
