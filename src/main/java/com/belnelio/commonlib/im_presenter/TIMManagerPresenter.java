/*
 * Wraps the IM SDK login and a local reminder notification. init must run at app start so the
 * reminder channel exists on API 26 and later before updateContent posts to it. login uses the IM
 * credentials stored in preferences under im_id and im_sign.
 */
package com.belnelio.commonlib.im_presenter;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.belnelio.commonlib.utils.PreferencesUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * 云通信（IM）：用登录时保存的 im_id / im_sign 登录，以及本地提醒通知。
 */
public class TIMManagerPresenter {
    private static final String CHANNEL_ID = "hes_remind";
    private static final int NOTIFICATION_ID = 0x1D;

    /**
     * 应用启动时调用，建立提醒通知的渠道
     */
    public static void init(Application application) {
        // Notification channels exist only from API 26. Below that, the channel id given to
        // NotificationCompat is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so calling
            // init again is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void login(Context context, TIMCallBack callBack) {
        // If the keys were never saved, empty strings are sent. Success or failure is reported
        // only through callBack.
        TIMManager.getInstance().login(PreferencesUtil.getString("im_id", ""), PreferencesUtil.getString("im_sign", ""), callBack);
    }

    /**
     * 登录后的设置：本地 IM 没有离线推送，无需设置
     */
    public static void setLoginSetting(Context context) {
    }

    /**
     * 再次提醒：以 title 发出通知，点击回到应用并带上原推送内容
     */
    public static void updateContent(Context context, String title, Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The original push extras go onto the launch intent so the activity that opens can read
        // them.
        intent.putExtras(extras);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and each call replaces
        // its extras with the latest ones. FLAG_IMMUTABLE is required when targeting Android 12
        // and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means a new reminder replaces the previous one instead of stacking. The id
        // differs from the one BadgeUtils uses, so the two do not replace each other.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
