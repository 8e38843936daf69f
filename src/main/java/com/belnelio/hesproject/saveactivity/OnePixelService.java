/*
 * Background service that listens for screen-on and screen-off broadcasts through MyReceiver. It
 * also starts a ChatPresenter for a group conversation and acts as that presenter's ChatView. The
 * receiver is registered on the application context in onCreate and unregistered from the same
 * context in onDestroy. Incoming messages reach the two showMessage callbacks, which only log.
 */
package com.belnelio.hesproject.saveactivity;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.belnelio.commonlib.receiver.MyReceiver;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.mode.ChatView;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.presenter.ChatPresenter;

import java.util.List;

public class OnePixelService extends Service implements ChatView{
    MyReceiver myReceiver;
    private ChatPresenter chatPresenter;  // 聊天presenter

    public OnePixelService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // With no application attached, onCreate returns before it registers the receiver or
        // creates the presenter.
        if (getApplication() == null) {
            return;
        }
        getApplication().registerReceiver(myReceiver, intentFilter);
        // 初始化消息
        chatPresenter = new ChatPresenter(this, PreferencesUtil.getString("user_vip_id", ""), TIMConversationType.Group);
        chatPresenter.start();
    }

    /**
     * 注销广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A receiver must be unregistered from the context it was registered on, which here is the
        // application context.
        getApplication().unregisterReceiver(myReceiver);
    }



    // 接收消息
    @Override
    public void showMessage(TIMMessage message) {
        Log.i("flag", "111");
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        Log.i("flag", "233232");
    }

    @Override
    public void sending() {

    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {

    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    @Override
    public void sendText() {

    }

    @Override
    public void sendImage() {

    }

    @Override
    public void sendPhoto() {

    }


}
