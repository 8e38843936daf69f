/*
 * Holds each push notification it is started with on a handler and replays it later as an alert.
 * Every start whose intent carries extras queues one message of type 1 that holds that bundle.
 * When the message fires, the device vibrates and plays a tone, and the JPush notification is
 * cleared. TIMManagerPresenter.updateContent then gets the title and bundle, and the bundle is
 * rebroadcast as a package-scoped ACTION_MAIN intent. Destroying the service discards any message
 * still waiting.
 */
package com.belnelio.commonlib.server;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.belnelio.commonlib.im_presenter.TIMManagerPresenter;
import com.belnelio.commonlib.utils.AudioUtils;

public class NotificationService extends Service {

    private NotificationHandler notificationHandler;

    private AudioUtils audioUtils;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns a null binder, but the handler is still created lazily here, as in the
        // other entry points.
        if (notificationHandler == null) {
            notificationHandler = new NotificationHandler();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (audioUtils == null) {
            audioUtils = new AudioUtils(this);
        }
        if (notificationHandler == null) {
            notificationHandler = new NotificationHandler();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with no intent or no extras queues nothing.
        Message message = new Message();
        if (intent != null && intent.getExtras() != null) {
            message.obj = intent.getExtras();
            message.what = 1;
            if (notificationHandler == null) {
                notificationHandler = new NotificationHandler();
            }
            // 延迟 10 分钟处理通知
            notificationHandler.sendMessageDelayed(message, 600000L);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationHandler != null) {
            // Removes the pending type-1 messages, the only type queued, so delayed alerts not yet
            // shown are lost with the service.
            notificationHandler.removeMessages(1);
        }
        notificationHandler = null;
    }

    /**
     * 通知处理
     */
    class NotificationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            audioUtils.vibrateAndPlayTone();
            // An id of zero, the default when the extra is absent, skips clearing.
            if (((Bundle) msg.obj).getInt(JPushInterface.EXTRA_NOTIFICATION_ID, 0) != 0) {
                JPushInterface.clearNotificationById(NotificationService.this, ((Bundle) msg.obj).getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            }
            TIMManagerPresenter.updateContent(NotificationService.this, ((Bundle) msg.obj).getString(JPushInterface.EXTRA_NOTIFICATION_TITLE), (Bundle) msg.obj);
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.setPackage(getPackageName());
            mainIntent.putExtras((Bundle) msg.obj);
            sendBroadcast(mainIntent);
        }
    }

}
