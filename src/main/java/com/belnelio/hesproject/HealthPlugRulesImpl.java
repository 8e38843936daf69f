/*
 * Implements the ICommonPlugRules navigation calls that shared modules use to open this app's
 * screens. Each method builds an Intent for one screen and starts it. HESApplication registers an
 * instance with PlugManager in slot 0. The two methods that take no Context start from
 * HESApplication.getAppContext(), which is not an Activity, so they add NEW_TASK; the others use
 * the context the caller passes in.
 */
package com.belnelio.hesproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnelio.commonlib.plug.master.ICommonPlugRules;
import com.belnelio.expertguidelib.AddAppointmentActivity;
import com.belnelio.hesproject.home.ask_the_experts.ChatActivity;
import com.belnelio.hesproject.login.SplashActivity;
import com.belnelio.hesproject.login.WelcomeLoginActivity;
import com.belnelio.schedulelib.ScheduleActivity;
import com.belnelio.schedulelib.registration_event.DetailsActivity;

public class HealthPlugRulesImpl implements ICommonPlugRules {


    @Override
    public void goToSplashActivity() {
        Context context = HESApplication.getAppContext();
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With CLEAR_TOP and SINGLE_TOP, an existing SplashActivity in the task has everything
        // above it finished and gets the intent through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void goToLoginActivity() {
        Context context = HESApplication.getAppContext();
        Intent intent = new Intent(context, WelcomeLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    @Override
    public void goToMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // If MainActivity is already in the stack, the screens above it are closed and that
        // instance is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void goToMainActivity(Context context, int diary) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The int is passed under the key "diary" for MainActivity to read.
        intent.putExtra("diary", diary);
        context.startActivity(intent);
    }

    @Override
    public void goToMainActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets this overload be called from a non-Activity context, such as a service or
        // receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public Intent getIntent(Context context) {
        // The Intent is returned without flags or extras, so the caller adds any it needs before
        // starting it.
        return new Intent(context, MainActivity.class);
    }

    @Override
    public void goToChatActivity(Context context) {
        // No NEW_TASK flag is added, so the context passed in is expected to be an Activity.
        Intent intent = new Intent(context, ChatActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void goToActionDetailsActivity(Context context, int actionId) {
        // The id is stored under the key "6", matching the "from" value. For example, actionId 42
        // gives extras {from=6, "6"=42}.
        Intent intent = new Intent(context, DetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 6);
        bundle.putInt(String.valueOf(6), actionId);
        intent.putExtras(bundle);
        // A tapped push starts it from the receiver's context, which has no task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void goToSchechActivity(Context context) {
        // Opens ScheduleActivity with no extras; like goToChatActivity, this needs an Activity
        // context.
        Intent intent = new Intent(context, ScheduleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void goToAppointmentDetails(Context context, int orderId) {
        // The orderId is passed as the "order_id" extra for AddAppointmentActivity to load.
        Intent intent = new Intent(context, AddAppointmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("order_id", orderId);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }
}
