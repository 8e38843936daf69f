/*
 * Entry activity the WeChat SDK calls back into during login. When launched with the
 * KEY_WXLOGIN_IS flag false, it sets the flag, sends a user-info authorization request and closes.
 * Intents passed to handleIntent deliver responses to onResp, where a successful auth code is
 * exchanged through NetworkManager.weChatToken. The server result then either stores the profile
 * and opens MainActivity or, when no mobile number is linked, forwards the raw JSON to
 * PhoneLoginActivity for phone binding.
 */
package com.belnelio.hesproject.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PersonalInfoParams;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.SaveInfo;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.hesproject.MainActivity;
import com.belnelio.hesproject.login.PhoneLoginActivity;
import com.belnelio.hesproject.login.UserInfoResult;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Auth code from the last successful SendAuth response, which wechatLogin reads.
     */
    private String code;

    public static final String COMMON_KEY = "common_key";
    /**
     * Extra key under which bindPhone passes the unparsed login JSON.
     */
    public static final String RESULT_LOGIN = "resul_login";
    public static final String CODE = "code";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // handleIntent runs before the flag check, so a response carried by the launching intent
        // reaches onResp even though the activity then finishes.
        api.handleIntent(getIntent(),this);
        // The flag acts as a one-shot switch. WelcomeLoginActivity sets it false, the first entry
        // sets it true and sends the request, and every later entry skips the request and just
        // finishes.
        if (!PreferencesUtil.getBoolean("KEY_WXLOGIN_IS", false)) {
            PreferencesUtil.commit("KEY_WXLOGIN_IS", true);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
            finish();
        }else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only successful SendAuth responses go further; any other response is ignored.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && baseResp instanceof SendAuth.Resp) {
            code = ((SendAuth.Resp) baseResp).code;
            // Defaults to 1, so a launch intent without the extra still proceeds to login.
            // getIntent still returns the launch intent because onNewIntent does not replace it.
            int isWxLogin =  getIntent().getIntExtra(COMMON_KEY, 1);
            if (isWxLogin == 1) {
                wechatLogin();
            }
        }
    }

    private void wechatLogin() {
        NetworkManager.weChatToken(code,
                new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.json(result);
                        succeedWechatResult(result);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        ToastUtil.showSimpleNoInternetToast(WXEntryActivity.this);
                    }
                });
    }

    private void succeedWechatResult(String result) {
        if (result == null || result.length() == 0) {
            return;
        }
        PersonalInfoParams personalInfoResult = new Gson().fromJson(result,PersonalInfoParams.class);
        // PersonalInfoParams is used only to test whether the server returned a user with a mobile
        // number. A null user or null mobile sends the flow to phone binding.
        if (personalInfoResult.getUser() == null || personalInfoResult.getUser().getMobile() == null) {
            bindPhone(result);
        }else {
            // Uses the same comma-join and SaveInfo call as WelcomeLoginActivity.analysisResult;
            // for example, items 3 and 7 yield "3,7".
            UserInfoResult userInfoResult = new Gson().fromJson(result,UserInfoResult.class);
            String itemIds = "";
            for (int i = 0 ; i< userInfoResult.getUser().getAttentionItems().size(); i++) {
                itemIds = (itemIds == "") ? itemIds + userInfoResult.getUser().getAttentionItems().get(i).getItemId() :itemIds + "," + userInfoResult.getUser().getAttentionItems().get(i).getItemId();
            }
            SaveInfo.saveGetInfo(userInfoResult.getUser().getId(),userInfoResult.getUser().isIsVip(),  userInfoResult.getIm().getImUserSign(),userInfoResult.getIm().getImUserId(),userInfoResult.getUser().getIconUrl(),userInfoResult.getUser().getUserName(),userInfoResult.getUser().getMobile(),userInfoResult.getUser().getWatchword(),userInfoResult.getUser().getAgendaBackgroundImageUrl(),itemIds,userInfoResult.getUser().getBirth(),userInfoResult.getUser().getGender(),userInfoResult.getUser().getHeight(),userInfoResult.getUser().getWeight(),userInfoResult.getUser().getNationality(),userInfoResult.getUser().isPregnancy(),userInfoResult.getUser().getMedicalHistory(),userInfoResult.getUser().getDistrict(),userInfoResult.getUser().getName(),userInfoResult.getUser().getStandardInCalories(),userInfoResult.getUser().isReceiveActivityTrailer(),userInfoResult.getUser().getVersion(),userInfoResult.getUser().getSomatotype());
            startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
        }
    }

    private void bindPhone(String result) {
        Intent intent = new Intent(WXEntryActivity.this,PhoneLoginActivity.class);
        intent.putExtra(COMMON_KEY,"bind_phone");
        // The raw JSON travels with the intent so that PhoneLoginActivity can complete the login
        // after binding.
        intent.putExtra(RESULT_LOGIN, result);
        startActivity(intent);
        finish();
    }
}
