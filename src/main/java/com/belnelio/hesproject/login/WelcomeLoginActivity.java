/*
 * Password login screen built on a shared login/register base layout. onCreate adds a header text
 * link, clears push notifications, binds views and sets up the phone and password fields. onClick
 * routes taps to registration, to PhoneLoginActivity with a mode string under COMMON_KEY, to
 * WeChat login, or to verifyLogin. A successful password request goes through analysisResult,
 * which stores the profile and then either shows VersionDialog or signs into the IM service.
 * uploadVersion is public and also ends in loginIM. Only a successful IM login opens MainActivity
 * and closes this screen.
 */
package com.belnelio.hesproject.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.belnelio.commonlib.base.BaseLoginRegisterActivity;
import com.belnelio.commonlib.im_presenter.TIMManagerPresenter;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.MD5Utils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.SaveInfo;
import com.belnelio.commonlib.utils.SucceedResult;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.hesproject.MainActivity;
import com.belnelio.hesproject.R;
import com.belnelio.hesproject.home.maternal.VersionDialog;
import com.belnelio.hesproject.wxapi.WXEntryActivity;

/**
 * 说明：登录页面
 *
 */
public class WelcomeLoginActivity extends BaseLoginRegisterActivity {

    private TextView mRightTxt;

    /**
     * Intent extra key that both PhoneLoginActivity and WXEntryActivity read. PhoneLoginActivity
     * gets the strings "forget_pwd" or "note_login", and WXEntryActivity gets the int 1.
     */
    public static final String COMMON_KEY = "common_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addRightTxt();
        // Removes every JPush notification this app is showing whenever the login screen opens.
        JPushInterface.clearAllNotifications(this);
        ButterKnife.bind(this);
        setTextContent();
    }

    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setText(R.string.note_login);
        mRightTxt.setTextColor(Color.parseColor("#303133"));
        mRightTxt.setTextSize(14);
        // This activity is the listener, so a tap on the header text reaches onClick, which
        // matches it by reference against mRightTxt.
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt,0);
    }

    private void setTextContent() {
        setBigTitle(R.string.welcome_login);
        setTitleRight(R.string.register);
        mTitleRight.setTextColor(Color.parseColor("#51C332"));
        mForgetPwd.setVisibility(View.VISIBLE);
        mWechatLinear.setVisibility(View.VISIBLE);
        mPwdRelative.setVisibility(View.VISIBLE);
        mPhone.setText(R.string.phone);
        mEditPhone.setHint(R.string.input_phone);
        mEditPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the phone field at 11 characters, the exact length editJudge requires before it
        // enables the login button.
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mPwd.setText(R.string.pwd);
        mEditPwd.setHint(R.string.input_pwd);
        mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setNext(R.string.login);
        editJudge();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Each if below then compares the clicked view by
        // identity, and because the views are distinct at most one branch runs.
        super.onClick(v);
        if (v == mTitleRight) {
            startActivity(new Intent(WelcomeLoginActivity.this,RegisterAccountActivity.class));
        }

        if (v == mForgetPwd) {
            Intent intent = new Intent(WelcomeLoginActivity.this,PhoneLoginActivity.class);
            intent.putExtra(COMMON_KEY,"forget_pwd");
            startActivity(intent);
        }

        if (v == mWeChatLogin) {
            if (CheckFormatUtils.isConnectedNetWork(this)) {
                // Resets the flag that WXEntryActivity reads. Setting it to false makes that
                // activity send a fresh authorization request instead of just finishing.
                PreferencesUtil.commit("KEY_WXLOGIN_IS", false);
                Intent intent = new Intent(WelcomeLoginActivity.this,WXEntryActivity.class);
                // The int 1 tells WXEntryActivity.onResp to exchange the returned auth code for a
                // login.
                intent.putExtra(COMMON_KEY,1);
                startActivity(intent);
            }else {
                ToastUtil.showSimpleNoInternetToast(this);
            }
        }

        if (v == mNext) {
            if (CheckFormatUtils.isConnectedNetWork(this)) {
                verifyLogin();
            }else {
                // mToast is a text view written with setText, so this message appears inline on
                // the screen rather than as a popup.
                mToast.setText(R.string.net_disabled);
            }
        }

        if ( v == mRightTxt) {
            Intent intent = new Intent(WelcomeLoginActivity.this,PhoneLoginActivity.class);
            intent.putExtra(COMMON_KEY,"note_login");
            startActivity(intent);
        }
    }

    private void editJudge() {
        // Recomputes the login button's state after each phone edit.
        setPhoneTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: an 11-character phone such as "13800000000" plus any non-empty password
                // enables the button with the gradient background. Ten characters or an empty
                // password disables it and greys it out. Both branches clear the inline message.
                mNext.setEnabled(mEditPwd.getText().length() > 0 && mEditPhone.getText().length() == 11);
                if (mEditPhone.getText().length() == 11 && mEditPwd.getText().length() > 0) {
                    mNext.setBackgroundResource(R.drawable.bg_button_gradient_ramp);
                    mToast.setText(null);
                } else {
                    mNext.setBackgroundResource(R.drawable.bg_button_gray_gradient_ramp);
                    mToast.setText(null);
                }
            }
        });
    }

    /**
     * 说明：验证密码登录条件
     *
     */
    private void verifyLogin() {
        // Format checks run before any request is made. The password is checked only after the
        // phone passes, so a bad phone's message takes priority.
        if (CheckFormatUtils.checkMobilePhone(mEditPhone.getText().toString()) == CheckFormatUtils.PHONE_WRONG) {
            mToast.setText(R.string.input_phone_from_wrong);
        }else if (!CheckFormatUtils.checkPassword(mEditPwd.getText().toString())) {
            mToast.setText(R.string.input_pwd_from_wrong);
        }else {
            // The loading indicator stays up until analysisResult or onFailed dismisses it.
            showLoading();
            // The password is sent as the output of MD5Utils.MD5, not as typed. analysisResult
            // later stores the same hashed value under user_pwd.
            NetworkManager.passwordLogin(mEditPhone.getText().toString(), MD5Utils.MD5(mEditPwd.getText().toString()),
                    new BaseNetworkManager.CommonHttpResponser() {
                        @Override
                        public void onSuccess(String result) {
                            analysisResult(result);
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage) {
                            dissmissLoading();
                            ToastUtil.showToast(WelcomeLoginActivity.this,R.string.login_failed);
                        }
                    });
        }
    }

    private void analysisResult(String result) {
        // Loading is dismissed first, so a null or empty body returns silently with no message.
        dissmissLoading();
        if (result == null || result.length() == 0) {
            return;
        }
        try {
            // The body is parsed twice: first as SucceedResult to read an error message, then as
            // UserInfoResult for the profile. A non-empty error message ends the flow with a
            // toast.
            SucceedResult succeedResult = new Gson().fromJson(result,SucceedResult.class);
            if (succeedResult.getErrorMessage() != null && !succeedResult.getErrorMessage().equals("")) {
                ToastUtil.showToast(this,succeedResult.getErrorMessage());
                dissmissLoading();
            }else {
                UserInfoResult userInfoResult = new Gson().fromJson(result,UserInfoResult.class);
                String itemIds = "";
                // Joins the attention item IDs with commas. For items 3 and 7 the first pass gives
                // "3" and the second gives "3,7". No items leaves an empty string.
                for (int i = 0; i < userInfoResult.getUser().getAttentionItems().size(); i++) {
                    itemIds = (itemIds == "") ? itemIds + userInfoResult.getUser().getAttentionItems().get(i).getItemId() :itemIds + "," + userInfoResult.getUser().getAttentionItems().get(i).getItemId();
                }
                // The argument order must match saveGetInfo's parameter list. WXEntryActivity
                // makes the identical call.
                SaveInfo.saveGetInfo(userInfoResult.getUser().getId(),userInfoResult.getUser().isIsVip(),  userInfoResult.getIm().getImUserSign(),userInfoResult.getIm().getImUserId(),userInfoResult.getUser().getIconUrl(),userInfoResult.getUser().getUserName(),userInfoResult.getUser().getMobile(),userInfoResult.getUser().getWatchword(),userInfoResult.getUser().getAgendaBackgroundImageUrl(),itemIds,userInfoResult.getUser().getBirth(),userInfoResult.getUser().getGender(),userInfoResult.getUser().getHeight(),userInfoResult.getUser().getWeight(),userInfoResult.getUser().getNationality(),userInfoResult.getUser().isPregnancy(),userInfoResult.getUser().getMedicalHistory(),userInfoResult.getUser().getDistrict(),userInfoResult.getUser().getName(),userInfoResult.getUser().getStandardInCalories(),userInfoResult.getUser().isReceiveActivityTrailer(),userInfoResult.getUser().getVersion(),userInfoResult.getUser().getSomatotype());
                PreferencesUtil.commit("user_pwd",MD5Utils.MD5(mEditPwd.getText().toString()));
                Log.i("jx",""+userInfoResult.getUser().getId());
                // An empty version means none has been chosen yet, so VersionDialog is shown and
                // the IM login waits. Any other value goes straight to loginIM. A null version
                // throws and ends in the catch below.
                if (userInfoResult.getUser().getVersion().equals("")) {
                    new VersionDialog(this).show();
                }else {
                    loginIM();
                }
            }
        }catch (Exception e) {
            dissmissLoading();
            ToastUtil.showToast(this,R.string.login_failed);
        }
    }

    /**
     * Submits the given version for the stored user_id, which is 0 if none is stored. On success
     * it caches the version under VERSION and continues to loginIM. On failure it only shows a
     * toast and leaves the user on this screen.
     */
    public void uploadVersion(final String version) {
        showLoading();
        NetworkManager.submitVersion(PreferencesUtil.getInt("user_id",0), version,
                new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String result) {
                        dissmissLoading();
                        PreferencesUtil.commit("VERSION",version);
                        loginIM();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        dissmissLoading();
                        ToastUtil.showToast(WelcomeLoginActivity.this,R.string.login_failed);
                    }
                });
    }

    private void loginIM() {
        // On error only the loading indicator is cleared, so the user stays here with no message.
        // On success MainActivity starts and finish() removes this screen from the back stack.
        TIMManagerPresenter.login(this, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                dissmissLoading();
            }

            @Override
            public void onSuccess() {
                dissmissLoading();
                ToastUtil.showToast(WelcomeLoginActivity.this,R.string.login_succeed);
                startActivity(new Intent(WelcomeLoginActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
