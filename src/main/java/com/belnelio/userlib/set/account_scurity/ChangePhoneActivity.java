/*
 * Takes a new 11-digit phone number, asks the server whether it is already registered, and if it
 * is free opens WriteVerificationCodeActivity with the number. The input field, the Next button
 * and the inline message view come from the base login/register form and are relabeled here. A
 * watcher enables Next only when exactly 11 characters are present. On click the checks run in
 * order: connectivity, local format, then the server count.
 */
package com.belnelio.userlib.set.account_scurity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.belnelio.commonlib.base.BaseLoginRegisterActivity;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.userlib.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号
 */
public class ChangePhoneActivity extends BaseLoginRegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTextCount configures fields inherited from the base class, so it runs after
        // super.onCreate.
        setTextCount();
    }


    //初始化基础布局
    private void setTextCount() {
        setBigTitle(R.string.change_phone);
        mPhone.setText(R.string.phone);
        mEditPhone.setHint(R.string.please_input_new_phone);
        mEditPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at 11 characters, so the watcher's length == 11 test means
        // the field is full.
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        setNext(R.string.next);
        //EditText内容变化时的回调
        editJudge();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mNext) {
            //无网络判断
            if (CheckFormatUtils.isConnectedNetWork(this)) {
                verifyLogin();
            } else {
                // When offline, only the inline message is set and no request is sent.
                mToast.setText(R.string.net_disabled);

            }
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
                //当EditText输入长度一定时开启“下一步”按钮
                mNext.setEnabled(mEditPhone.getText().length() == 11 ? true : false);

                if (mEditPhone.getText().length() == 11) {
                    mNext.setBackgroundResource(R.drawable.bg_button_gradient_ramp);
                    // Both branches clear the inline message, so any earlier error disappears as
                    // soon as the user edits.
                    mToast.setText(null);
                } else {
                    mNext.setBackgroundResource(R.drawable.bg_button_gray_gradient_ramp);
                    mToast.setText(null);
                }
            }

        });
    }


    //判断当前用户输入的手机号是否存在
    private void verifyLogin() {

        // The server is queried only after the local format check passes; a wrong format just sets
        // the inline message.
        if (CheckFormatUtils.checkMobilePhone(mEditPhone.getText().toString())==CheckFormatUtils.PHONE_WRONG) {
            mToast.setText(R.string.input_phone_from_wrong);
        } else {
            NetworkManager.phoneRegister(mEditPhone.getText().toString(), new BaseNetworkManager.CommonHttpResponser() {
                @Override
                public void onSuccess(String result) {
                    JSONObject json;
                    int count;
                    try {
                        json = new JSONObject(result);
                        count = json.getInt("count");
                        //判断当前手机存在的数量
                        if (count == 1) {
                            ToastUtil.showToast(ChangePhoneActivity.this, R.string.phone_occupied);
                        } else {
                            Intent intent = new Intent(ChangePhoneActivity.this, WriteVerificationCodeActivity.class);
                            //使用intent传递数据
                            intent.putExtra("phoneNum", mEditPhone.getText().toString());
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        // A non-JSON body or a missing "count" is only logged, so the user sees no
                        // feedback and stays on this screen.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    // The server's error text is shown inline, below the form.
                    mToast.setText(errorMsg);
                }
            });

        }


    }

}
