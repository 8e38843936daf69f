/*
 * Runs a phone-number and SMS-code screen on top of BaseLoginRegisterActivity, set up by the
 * common_key intent extra as forget_pwd, note_login or bind_phone. Two text watchers track an
 * 11-character phone and a 6-character code and turn the send-code and next buttons on or off.
 * requestSendVcode checks the number's format before sendCode starts the countdown. Next then
 * opens ResetPwdActivity, logs in with the code, or binds the phone for the user in resul_login. A
 * successful code login saves the user and shows a VersionDialog, whose choice is uploaded before
 * MainActivity opens.
 */
package com.belnelio.hesproject.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.belnelio.commonlib.base.BaseLoginRegisterActivity;
import com.belnelio.commonlib.im_presenter.TIMManagerPresenter;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.PersonalInfoParams;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.SaveInfo;
import com.belnelio.commonlib.utils.SucceedResult;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.editUtils.SendVcodeItem;
import com.belnelio.hesproject.MainActivity;
import com.belnelio.hesproject.R;
import com.belnelio.hesproject.home.maternal.VersionDialog;

public class PhoneLoginActivity extends BaseLoginRegisterActivity implements CheckFormatUtils.SpannedListener, SendVcodeItem.ISendVcodeListener {

    /**
     * Code input with its own send button, added below the phone field; pressing send calls back
     * requestSendVcode.
     */
    private SendVcodeItem mEditCodeItem;
    private TextView mRightTxt;
    /**
     * isPhone and isCode mirror the current field lengths and together gate the next button.
     */
    private boolean isPhone = false;
    private boolean isCode = false;
    private boolean isPhoneLegal = false;
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Length 11 only marks the number as long enough, and LengthFilter(11) stops it
            // growing past that; the format is checked later. Any other length also clears the
            // text in mToast.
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

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly six characters count as a full code; only the next button depends on this.
            if (s.length() == 6) {
                isCode = true;
            } else {
                isCode = false;
                mToast.setText(null);
            }
            setNextBtnEnabled();
        }
    };

    /**
     * Extra keys used to hand the number and code to ResetPwdActivity.
     */
    public static final String MOBILE = "mobile";
    public static final String CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化时登陆页和activity冲删除从通知栏进来的推送的所有通知
        JPushInterface.clearAllNotifications(this);
        // Builds the whole screen; it reads the common_key extra, so the starting intent must
        // carry it.
        distinguishInterface();
    }

    private void distinguishInterface() {
        // Built in every mode but shown only after a successful code login; each button uploads
        // its own version label.
        dialog = new VersionDialog(this);
        dialog.setOnDialogClickListener(new VersionDialog.OnDialogClickListener() {
            @Override
            public void onPublicClick(View view) {
                uploadVersion("大众健康版");
            }

            @Override
            public void onMaternalClick(View view) {
                uploadVersion("母婴健康版");
            }
        });
        mEditCodeItem = new SendVcodeItem(this);
        mEditCodeItem.setHint(R.string.input_code);
        mEditCodeItem.setSendVcodeListener(this);
        addView(mEditCodeItem);

        // Each common_key value sets its own title and button text. Only note_login adds the
        // password-login link, the green register button and the tappable agreement text.
        if (getIntent().getStringExtra("common_key").equals("forget_pwd")) {//忘记密码
            setBigTitle(R.string.code_phone);
            setNext(R.string.next);
        }
        if (getIntent().getStringExtra("common_key").equals("note_login")) {//登录
            mRightTxt = new TextView(this);
            mRightTxt.setText(R.string.pwd_login);
            mRightTxt.setTextSize(14f);
            mRightTxt.setTextColor(Color.parseColor("#303133"));
            mRightTxt.setOnClickListener(this);
            addRightView(mRightTxt, View.VISIBLE);
            setTitleRight(R.string.register);
            mTitleRight.setTextColor(Color.parseColor("#51C332"));
            setBigTitle(R.string.welcome_login);
            setNext(R.string.login);
            setUserServiceAgreement(R.string.warm_prompt);
            CheckFormatUtils.spannedText(mUserServiceAgreement, "《用户服务协议》", 1);
            CheckFormatUtils.setSpannedListener(this);
        }
        if (getIntent().getStringExtra("common_key").equals("bind_phone")) {
            setBigTitle(R.string.binding_phone);
            setNext(R.string.confirm);
        }
        // Setup shared by all modes: numeric input capped at 11 characters, plus the watchers that
        // keep the buttons in step.
        mPhone.setText(R.string.phone);
        mEditPhone.setHint(R.string.input_phone);
        mEditPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mEditPhone.addTextChangedListener(phoneWatcher);
        mEditCodeItem.setTextWatcher(codeWatcher);
    }


    /**
     * The send-code button follows the length alone; the format check waits until
     * requestSendVcode.
     */
    private void setSendBtnEnabled() {
        if (isPhone) {
            mEditCodeItem.clickableDown();
        } else {
            mEditCodeItem.noclickableDown();
        }
    }

    /**
     * Next needs both a full-length phone and a full-length code; the background changes along
     * with the enabled state so its look matches.
     */
    private void setNextBtnEnabled() {
        if (isPhone && isCode) {
            mNext.setBackgroundResource(R.drawable.bg_button_gradient_ramp);
            mNext.setEnabled(true);
        } else {
            mNext.setBackgroundResource(R.drawable.bg_button_gray_gradient_ramp);
            mNext.setEnabled(false);
        }
    }


    /**
     * checkMobilePhone returns 0 for an accepted number; any other value shows the wrong-format
     * message and returns false.
     */
    private boolean isPhoneConfirm() {
        if (CheckFormatUtils.checkMobilePhone(mEditPhone.getText().toString()) == 0) {
            return true;
        } else {
            mToast.setText(R.string.input_phone_from_wrong);
            return false;
        }
    }

    /**
     * Called by the code item when send is tapped; a request goes out only for a number that
     * passes the format check.
     */
    @Override
    public void requestSendVcode() {
        if (isPhoneConfirm()) {
            isPhoneLegal = true;
            sendCode();
        } else {
            isPhoneLegal = false;
            mToast.setText(R.string.input_phone_from_wrong);
        }
    }

    /**
     * Tapping the spanned agreement text opens the agreement screen; the type argument is not
     * used.
     */
    @Override
    public void ISpannedListener(int type) {
        startActivity(new Intent(PhoneLoginActivity.this, UserServiceAgreementActivity.class));
    }

    /**
     * Next checks connectivity first, then rejects a number that checkMobilePhone rates
     * PHONE_WRONG, then acts by mode. The code is not checked here: it is sent with the login or
     * bind request, or passed on to ResetPwdActivity.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mNext) {
            if (CheckFormatUtils.isConnectedNetWork(this)) {//网络可连接
                if (CheckFormatUtils.checkMobilePhone(mEditPhone.getText().toString()) == CheckFormatUtils.PHONE_WRONG) {
                    mToast.setText(R.string.input_phone_from_wrong);
                } else {
                    if (getIntent().getStringExtra("common_key").equals("forget_pwd")) {//忘记密码
                        Intent intent = new Intent(PhoneLoginActivity.this, ResetPwdActivity.class);
                        intent.putExtra(MOBILE, mEditPhone.getText().toString());
                        intent.putExtra(CODE, mEditCodeItem.getEditContent());
                        startActivity(intent);//进入重置密码页面
                    }
                    if (getIntent().getStringExtra("common_key").equals("note_login")) {
                        verifyCodeLogin();
                    }
                    if (getIntent().getStringExtra("common_key").equals("bind_phone")) {
                        bindPhone(this.getIntent().getExtras().getString("resul_login"));//绑定手机号码
                    }
                }
            } else {//无网络连接
                mToast.setText(R.string.net_disabled);
            }
        }
        // The register button and the password-login text are only set up in note_login mode; in
        // the other modes mRightTxt stays null, so no view matches it.
        if (view == mTitleRight) {
            Intent intent = new Intent(PhoneLoginActivity.this, RegisterAccountActivity.class);
            startActivity(intent);
        }
        if (view == mRightTxt) {
            Intent intent = new Intent(PhoneLoginActivity.this, WelcomeLoginActivity.class);
            startActivity(intent);
        }

    }

    /**
     * The countdown starts only after the server accepts the request; any failure shows the
     * no-connection toast instead.
     */
    private void sendCode() {
        showLoading();
        NetworkManager.sendVerifyCode(mEditPhone.getText().toString(), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                dissmissLoading();
                mEditCodeItem.startCountDown(mEditPhone.getText().toString());
                ToastUtil.showToast(PhoneLoginActivity.this, R.string.code_send_phone);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                dissmissLoading();
                ToastUtil.showSimpleNoInternetToast(PhoneLoginActivity.this);
            }
        });
    }

    /**
     * Success passes the body to succeedResult, which decides between the server's error message
     * and saving the user; failure dismisses the loading and shows the login-failed toast.
     */
    private void verifyCodeLogin() {
        showLoading();
        NetworkManager.verifyCodeLogin(mEditPhone.getText().toString(), mEditCodeItem.getEditContent(), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                succeedResult(response);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                dissmissLoading();
                ToastUtil.showToast(PhoneLoginActivity.this, R.string.login_failed);
            }
        });
    }


    /**
     * A null or empty body is ignored.
     */
    private void succeedResult(String json) {
        if (json != null && json.length() != 0) {
            SucceedResult resultResponse = new Gson().fromJson(json, SucceedResult.class);
            // A non-empty errorMessage means the login failed, even though the request succeeded.
            // On success the user is saved, then the version dialog is shown.
            if (resultResponse.getErrorMessage()!=null&& !resultResponse.getErrorMessage().equals("")) {
                ToastUtil.showToast(this, resultResponse.getErrorMessage());
                dissmissLoading();
            } else {
                saveUserInfo(json);
                dialog.show();
            }

        }
    }

    /**
     * The user id is parsed from the resul_login JSON given to this screen as PersonalInfoParams;
     * the phone and code come from the fields.
     */
    private void bindPhone(final String resul_login) {
        showLoading();
        NetworkManager.bindPhone(new Gson().fromJson(resul_login, PersonalInfoParams.class).getUser().getId(), mEditPhone.getText().toString(), mEditCodeItem.getEditContent(), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                dissmissLoading();
                succeedBindResult(response, resul_login);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                dissmissLoading();
                ToastUtil.showSimpleNoInternetToast(PhoneLoginActivity.this);
            }
        });
    }

    /**
     * Created in distinguishInterface, and dismissed and cleared in onDestroy so no dialog window
     * outlives the activity.
     */
    public VersionDialog dialog;

    private void succeedBindResult(String json, String resul_login) {
        if (json != null && json.length() != 0) {
            SucceedResult resultResponse = new Gson().fromJson(json, SucceedResult.class);
            ToastUtil.showToast(this, resultResponse.getErrorMessage());
            dissmissLoading();
        } else {
            saveUserInfo(resul_login);
            if (PreferencesUtil.getString("VERSION","").equals("")){//如果没有版本号
                new VersionDialog(this).show();
            }else {
                loginIM();
            }
        }
    }

    /**
     * Parses the JSON as UserInfoResult and joins the attention item ids with commas: ids 3 and 7
     * give "3,7", and no items give "". Everything goes to SaveInfo.saveGetInfo, then the typed
     * phone number and the server's version are stored; VERSION is the value succeedBindResult
     * reads.
     */
    private void saveUserInfo(String userStatusResult) {
        UserInfoResult userInfoResult = new Gson().fromJson(userStatusResult, UserInfoResult.class);
        String attentionItemIds = "";
        for (int i = 0; i < userInfoResult.getUser().getAttentionItems().size(); i++) {
            if (attentionItemIds == "") {
                attentionItemIds += userInfoResult.getUser().getAttentionItems().get(i).getItemId();
            } else {
                attentionItemIds += "," + userInfoResult.getUser().getAttentionItems().get(i).getItemId();
            }
        }
        SaveInfo.saveGetInfo(
                userInfoResult.getUser().getId(),
                userInfoResult.getUser().isIsVip(),
                userInfoResult.getIm().getImUserSign(),
                userInfoResult.getIm().getImUserId(),
                userInfoResult.getUser().getIconUrl(),
                userInfoResult.getUser().getUserName(),
                userInfoResult.getUser().getMobile(),
                userInfoResult.getUser().getWatchword(),
                userInfoResult.getUser().getAgendaBackgroundImageUrl(),
                attentionItemIds,
                userInfoResult.getUser().getBirth(),
                userInfoResult.getUser().getGender(),
                userInfoResult.getUser().getHeight(),
                userInfoResult.getUser().getWeight(),
                userInfoResult.getUser().getNationality(),
                userInfoResult.getUser().isPregnancy(),
                userInfoResult.getUser().getMedicalHistory(),
                userInfoResult.getUser().getDistrict(),
                userInfoResult.getUser().getName(),
                userInfoResult.getUser().getStandardInCalories(),
                userInfoResult.getUser().isReceiveActivityTrailer(),
                userInfoResult.getUser().getVersion(),
                userInfoResult.getUser().getSomatotype()
        );
        PreferencesUtil.commit("user_phone", mEditPhone.getText().toString());
        PreferencesUtil.commit("VERSION",userInfoResult.getUser().getVersion());
    }

    /**
     * Sends the chosen version label with the stored user_id, or 0 if there is none. On success
     * the label is saved under VERSION, a success toast is shown and MainActivity is started; on
     * failure the no-connection toast is shown.
     */
    public void uploadVersion(String version) {
        showLoading();
        NetworkManager.submitVersion(PreferencesUtil.getInt("user_id",0), version, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                dissmissLoading();
                PreferencesUtil.commit("VERSION",version);
                ToastUtil.showToast(PhoneLoginActivity.this,"登录成功");
                Intent intent=new Intent(PhoneLoginActivity.this, MainActivity.class);
                PhoneLoginActivity.this.startActivity(intent);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                dissmissLoading();
                ToastUtil.showSimpleNoInternetToast(PhoneLoginActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog!=null){
            dialog.dismiss();
            dialog=null;
        }
    }


    /**
     * Logs in to the IM SDK through TIMManagerPresenter; both outcomes only dismiss the loading
     * indicator.
     */
    private void loginIM() {
        TIMManagerPresenter.login(PhoneLoginActivity.this, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                dissmissLoading();
            }

            @Override
            public void onSuccess() {
                dissmissLoading();
            }
        });
    }
}
