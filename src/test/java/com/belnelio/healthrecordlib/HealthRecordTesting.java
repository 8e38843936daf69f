package com.belnelio.healthrecordlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import hesbackend.Records;
import hesbackend.Store;
import testsupport.Await;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in user whose records are made through the app's own calls; screens as the app starts them. */
final class HealthRecordTesting {
    static final long DAY = 24 * 3600 * 1000L;

    private HealthRecordTesting() {
    }

    static Store store() {
        return TestApp.backend().store();
    }

    static Records.Data reports() {
        return store().records;
    }

    /** A new user with a profile (height, gender) and a daily target of 2000 kcal. */
    static int login() {
        int id = store().addUser().id;
        PreferencesUtil.commit("user_id", id);
        PreferencesUtil.commit("user_vip", false);
        PreferencesUtil.commit("height", "170");
        PreferencesUtil.commit("gender", "M");
        PreferencesUtil.commit("item_id", "");
        PreferencesUtil.commit("standardInCalories", 2000f);
        return id;
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    static void call(Consumer<BaseNetworkManager.CommonHttpResponser> request) throws Exception {
        boolean[] done = {false};
        request.accept(new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        Await.until(() -> done[0]);
    }

    /** The user's diary of the day, made as the diary page makes it. */
    static int diary(int user, long day) throws Exception {
        call(answer -> NetworkManager.getDiary(user, date(day), answer));
        for (hesbackend.HealthRecords.Diary diary : store().healthRecords.diaries.values()) {
            if (diary.userId == user && diary.date.equals(date(day))) {
                return diary.id;
            }
        }
        throw new AssertionError("no diary");
    }

    /** portions of a food (data.json "diet") eaten at a meal (1-4) of the day, at home. */
    static void eat(int user, long day, int meal, int food, double portions) throws Exception {
        int diary = diary(user, day);
        call(answer -> NetworkManager.createDiaryRecord(diary, meal, "" + food, "", portions, 1, 1, answer));
    }

    /** An hour and a half of a sport (data.json "diet" "sports") today. */
    static void exercise(int user, int sport) throws Exception {
        int diary = diary(user, System.currentTimeMillis());
        String day = date(System.currentTimeMillis());
        call(answer -> NetworkManager.addExercise(diary, "" + sport, "", 1, 1, "", "", 3, 90, 0, 0,
                day + " 07:00:00", day + " 08:30:00", answer));
    }

    /** A reading entered as the measurement screen enters it. */
    static void measure(int user, String item, String val, long time) throws Exception {
        call(answer -> NetworkManager.saveDetectionSave(user, item, val, "手动录入",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)), answer));
    }

    /** A lab report the user uploaded (its picture links), as the upload screen sends it. */
    static Records.Report upload(int user, String pictures) throws Exception {
        call(answer -> NetworkManager.uploadReport(pictures, user, answer));
        return lastReport(user);
    }

    static Records.Report lastReport(int user) {
        Records.Report last = null;
        for (Records.Report report : reports().reports.values()) {
            last = report.userId == user ? report : last;
        }
        return last;
    }

    static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The screen that from started last, of the given class, set up. */
    static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The dialog on top, once it shows. */
    static View dialog() throws Exception {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
