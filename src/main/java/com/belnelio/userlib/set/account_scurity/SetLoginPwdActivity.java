/*
 * Sets a first login password for an account that has no stored password hash. The base form's
 * phone field is relabeled as a masked password input, and confirm is enabled whenever it is
 * non-empty. On click the password format is checked, then the user id and the MD5 of the password
 * are sent. On success the same hash is stored under "user_pwd" and the screen closes.
 */
package com.belnelio.userlib.set.account_scurity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.belnelio.commonlib.base.BaseLoginRegisterActivity;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.MD5Utils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.userlib.R;

/**
 * 设置登录密码
 */
public class SetLoginPwdActivity extends BaseLoginRegisterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextCount();
    }


    private void setTextCount() {
        setBigTitle(R.string.set_login_pwd);
        setPhone(R.string.set_pwd);
        mEditPhone.setHint(R.string.input_pwd);
        mEditPhone.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setNext(R.string.affirm);
        editJudge();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mNext) {
            checkoutPwd();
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
                //输入不为空时开启“确认”按钮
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

    private void checkoutPwd() {
        // An invalid format sets the inline message and stops; no connectivity check is made
        // before the request.
        if (!CheckFormatUtils.checkPassword(mEditPhone.getText().toString())) {
            mToast.setText(R.string.input_pwd_from_wrong);
            return;
        }
        NetworkManager.setPwd(
                PreferencesUtil.getInt("user_id", 0),
                MD5Utils.MD5(mEditPhone.getText().toString()),
                new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String result) {
                        // The hash is recomputed from the field at response time. Storing it makes
                        // AccountScurityActivity route to verification next time, and
                        // ModifyPwdActivity sends it as the old password.
                        PreferencesUtil.commit("user_pwd", MD5Utils.MD5(mEditPhone.getText().toString()));
                        ToastUtil.showToast(SetLoginPwdActivity.this, R.string.login_set_succeed);
                        finish();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // The server's error text is shown inline, and the screen stays open so
                        // the user can retry.
                        mToast.setText(errorMsg);
                    }
                }
        );
    }
}
