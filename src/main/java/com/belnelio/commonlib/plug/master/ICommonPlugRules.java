/*
 * Navigation into the host app's screens, reached through an interface. Callers fetch the
 * implementation with PlugManager.getPlugRulesByType(0, ICommonPlugRules.class).
 */
package com.belnelio.commonlib.plug.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 主工程提供的跳转（类型 0）。
 */
public interface ICommonPlugRules {
    void goToSplashActivity();

    void goToLoginActivity();

    void goToMainActivity(Context context);

    void goToMainActivity(Context context, int diary);

    void goToMainActivity(Context context, Bundle bundle);

    Intent getIntent(Context context);

    void goToChatActivity(Context context);

    void goToActionDetailsActivity(Context context, int actionId);

    void goToSchechActivity(Context context);

    void goToAppointmentDetails(Context context, int orderId);
}
