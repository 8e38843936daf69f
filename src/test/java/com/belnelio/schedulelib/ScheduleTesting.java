package com.belnelio.schedulelib;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import hesbackend.Schedule;
import testsupport.Await;
import testsupport.TestApp;

/** A logged-in user, reminders made through the app's own call, and finding views by their text. */
final class ScheduleTesting {
    private ScheduleTesting() {
    }

    static Schedule.Data schedule() {
        return TestApp.backend().store().schedule;
    }

    /** A new account whose id the app's login would have stored. */
    static int login() {
        int id = TestApp.backend().store().addUser().id;
        PreferencesUtil.commit("user_id", id);
        return id;
    }

    /** Makes a reminder through NetworkManager.remindManage, as the reminder screens do. */
    static void remind(int userId, long startAt, String rule, int type, String name) throws Exception {
        final boolean[] done = {false};
        NetworkManager.remindManage(startAt + "", 15, rule, type, type == 1 ? name : null, type == 2 ? name : null,
                type == 2 ? 1 : 0, type == 2 ? "片" : null, -1, userId, new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String result) {
                        done[0] = true;
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        throw new AssertionError(code + " " + msg);
                    }
                });
        Await.until(() -> done[0]);
    }

    /** The "+" or text that the screen added to the right of its title bar. */
    static View titleRight(Activity activity) {
        return ((ViewGroup) activity.findViewById(com.belnelio.commonlib.R.id.activity_base_with_title_right)).getChildAt(0);
    }

    /** Waits until the list shows count rows, laid out. */
    static void awaitRows(RecyclerView list, int count) throws Exception {
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() == count);
    }
}
