/*
 * Gives a reminder by vibrating twice and playing the default notification sound. Each call does
 * both, and either step is skipped when the device lacks it.
 */
package com.belnelio.commonlib.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

/**
 * 提醒：震动并播放系统提示音。
 */
public class AudioUtils {
    private final Context context;

    public AudioUtils(Context context) {
        // Keeps the application context, so a long-lived instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void vibrateAndPlayTone() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The pattern means wait 0 ms, vibrate 300 ms, pause 200 ms, vibrate 300 ms. The -1
            // means no repeat.
            vibrator.vibrate(new long[]{0, 300, 200, 300}, -1);
        }
        // getRingtone returns null when there is no default notification sound, hence the check.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
