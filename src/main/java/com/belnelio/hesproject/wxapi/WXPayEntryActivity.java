/*
 * Receives WeChat payment results and relays them to whichever listener WxClubCard's singleton
 * holds at that moment. onCreate and onNewIntent both pass the intent to the SDK, which then calls
 * onResp. For each handled result code the activity shows feedback where needed, notifies the
 * listener if one is set, and closes.
 */
package com.belnelio.hesproject.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belnelio.userlib.club_card.WxClubCard;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result intent.
        setIntent(intent);
        api.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 0, -1 and -2 are the SDK's success, general error and user-cancel codes. A cancel shows
        // no toast, and any other code leaves the activity open without notifying the listener.
        if (resp.errCode == 0) {
            Toast.makeText(this, "支付成功!", Toast.LENGTH_SHORT).show();
            if (WxClubCard.getInstance().wxInterface != null)
                WxClubCard.getInstance().wxInterface.success();
            finish();
        }else if (resp.errCode == -1) {
            Toast.makeText(this, "支付失败!", Toast.LENGTH_SHORT).show();
            if (WxClubCard.getInstance().wxInterface != null)
                WxClubCard.getInstance().wxInterface.faile();
            finish();
        }else if (resp.errCode == -2) {
            if (WxClubCard.getInstance().wxInterface != null)
                WxClubCard.getInstance().wxInterface.cancle();
            finish();
        }
    }
}
