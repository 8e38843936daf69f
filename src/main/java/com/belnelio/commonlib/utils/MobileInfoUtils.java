/*
 * Records that the prompt was shown, then shows a dialog asking for auto-start and background
 * running; the dialog's click callback opens this app's details page in system settings.
 */
package com.belnelio.commonlib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.belnelio.commonlib.dialog.TitleDetailsDialog;

/**
 * 首次进入时提示一次：允许应用自启动和后台运行，才能按时收到提醒。确认后打开本应用的系统设置页。
 */
public class MobileInfoUtils {

    public void setStartACTION(final Activity activity) {
        // The flag is written before the dialog appears, so the prompt counts as shown even if the
        // user cancels it.
        PreferencesUtil.commit("KEY_HAS_NOTIFITION", "shown");
        new TitleDetailsDialog(activity, "提示", "取消", "去设置", new TitleDetailsDialog.OnClickListener() {
            @Override
            public void setOnClick() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        }).addDetails("请允许本应用自启动并在后台运行，以便及时收到日程和用药提醒").show();
    }
}
