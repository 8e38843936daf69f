/*
 * Robolectric tests that drive ScheduleActivity against the in-process test backend. Each test
 * logs in a fresh user, seeds reminders through remind() and may join the fixture event. It then
 * opens the screen and waits for the expected row count. The field list is set by open, so tick,
 * delete and task checks must come after open. Assertions read the rendered rows, the toasts and
 * the backend store (schedule().tasks, schedule().reminds). This checks that a tap changed server
 * state, or that a refused action left it alone.
 */
package com.belnelio.schedulelib;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.schedulelib.slogan_set.SloganSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import hesbackend.Schedule;
import testsupport.Await;
import testsupport.TestApp;

import static testsupport.Views.*;
import static com.belnelio.schedulelib.ScheduleTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's tasks on the schedule screen, and the slogan. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {
    /** The running event of data.json that starts today at 07:00. */
    static final int EVENT_TODAY = 3;

    /**
     * Epoch milliseconds for hour:minute on today's local date moved by daysLater, in the system
     * zone. For example, todayAt(9, 0, 1) is tomorrow at 09:00, and a negative daysLater such as
     * -40 starts a repeating reminder in the past. ScheduleDetailsTest imports this helper too.
     */
    static long todayAt(int hour, int minute, int daysLater) {
        return LocalDate.now().plusDays(daysLater).atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Assigned by open and read by tick, delete and the row assertions, so it always refers to the
     * last screen opened.
     */
    private RecyclerView list;

    /**
     * setup() takes the activity to resumed, but its rows arrive from the backend asynchronously,
     * so awaitRows blocks until both the adapter count and the laid-out child count equal rows.
     */
    private ScheduleActivity open(int rows) throws Exception {
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        list = activity.findViewById(R.id.common_recycler_view_have_delete);
        awaitRows(list, rows);
        return activity;
    }

    /**
     * Reminder tasks carry a non-zero remindId and event tasks carry zero, so reminder picks
     * between the user's reminder task and their event task. If several tasks match, the map's
     * iteration order decides; if none match, the test fails.
     */
    private Schedule.Task task(int userId, boolean reminder) {
        for (Schedule.Task task : schedule().tasks.values()) {
            if (task.userId == userId && (task.remindId != 0) == reminder) {
                return task;
            }
        }
        throw new AssertionError("no task");
    }

    /**
     * Only an ACTION_UP at (0,0) is sent to the tick image, with no preceding DOWN; that alone
     * toggles completion in these tests.
     */
    private void tick(int row) {
        list.getChildAt(row).findViewById(R.id.schedule_list_view_img)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private void delete(int row) {
        list.getChildAt(row).findViewById(R.id.tv_delete).performClick();
        // The delete button first raises a confirmation dialog; the row is only removed once its
        // "确定" button is clicked.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void showsTodaysRemindersAndJoinedEventsInTimeOrderWithTheSlogan() throws Exception {
        int user = login();
        PreferencesUtil.commit("user_slogan", "每天进步一点");
        // Of the three reminders, the 08:00 one is today only, the 12:30 medicine repeats daily
        // from 40 days back with a dose of 1 片, and the 09:00 one is tomorrow. Only the first two,
        // plus the 07:00 event, belong on today's list, hence open(3).
        remind(user, todayAt(8, 0, 0), "0000000", 1, "量血压");
        remind(user, todayAt(12, 30, -40), "1111111", 2, "阿司匹林");
        remind(user, todayAt(9, 0, 1), "0000000", 1, "复查");
        schedule().joinEvent(EVENT_TODAY, user);

        ScheduleActivity activity = open(3);

        String rows = String.join("|", texts(list));
        // Rows are joined with "|" and must run in time order: event at 07:00, then 08:00, then
        // 12:30. The empty text between two bars after 量血压 is the type-1 row's blank dose; the
        // medicine row shows "1*片".
        assertTrue(rows, rows.matches(".*07:00\\|太极拳晨练\\|.*08:00\\|量血压\\|\\|.*12:30\\|阿司匹林\\|1\\*片.*"));
        assertEquals("每天进步一点", ((TextView) activity.findViewById(R.id.fragment_schedule_slogan_txt)).getText().toString());
    }

    @Test
    public void ticksAndUnticksAReminderButNotAnEvent() throws Exception {
        int user = login();
        remind(user, todayAt(9, 0, 0), "0000000", 1, "散步");
        schedule().joinEvent(EVENT_TODAY, user);
        open(2);

        // Row 0 is the 07:00 event, so row 1 is the 09:00 reminder. The toast only appears after
        // the backend answers, hence the wait before reading the store.
        tick(1);
        Await.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(task(user, true).completed);
        tick(1);
        Await.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(task(user, true).completed);

        // Ticking the event row is refused with a toast, and the event's task stays incomplete.
        tick(0);
        assertEquals("活动不可设置", ShadowToast.getTextOfLatestToast());
        assertFalse(task(user, false).completed);
    }

    @Test
    public void deletesAReminderRowAndRefusesAnEventRow() throws Exception {
        int user = login();
        remind(user, todayAt(10, 0, 0), "0000000", 1, "吃水果");
        schedule().joinEvent(EVENT_TODAY, user);
        open(2);

        // Deleting row 0, the event, is refused. Deleting row 1 removes the reminder, leaving only
        // the event row, and no remind for this user may remain in the store.
        delete(0);
        assertEquals("活动不可设置", ShadowToast.getTextOfLatestToast());

        delete(1);
        awaitRows(list, 1);
        assertEquals("太极拳晨练", ((TextView) list.getChildAt(0).findViewById(R.id.schedule_list_view_drugname)).getText().toString());
        for (Schedule.Remind remind : schedule().reminds.values()) {
            assertTrue(remind.userId != user);
        }
    }

    @Test
    public void setsTheSloganOfAtMostFifteenCharactersFromTheMenu() throws Exception {
        int user = login();
        PreferencesUtil.commit("user_slogan", "旧口号");
        ScheduleActivity activity = open(0);
        // The title-bar button opens a popup menu; its "口号设置" item starts the slogan screen.
        // Robolectric only records that start, so the activity is built by hand from the captured
        // intent.
        titleRight(activity).performClick();
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "口号设置").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SloganSetActivity slogan = Robolectric.buildActivity(SloganSetActivity.class, intent).setup().get();
        EditText text = slogan.findViewById(R.id.activity_slogan_set_edittext);
        assertEquals("旧口号", text.getText().toString());

        // Sixteen characters go one over the limit, so saving is refused with a toast and the
        // screen stays open. Seven characters are accepted and the screen finishes.
        text.setText("一二三四五六七八九十一二三四五六");
        titleRight(slogan).performClick();
        assertEquals("口号最多15个字", ShadowToast.getTextOfLatestToast());
        text.setText("健康生活每一天");
        titleRight(slogan).performClick();
        Await.until(slogan::isFinishing);

        assertEquals("健康生活每一天", TestApp.backend().store().user(user).watchword);
        // Robolectric does not route results back on its own, so the slogan screen's result is
        // handed to the schedule screen explicitly before its slogan text is checked.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(slogan).getResultIntent());
        assertEquals("健康生活每一天", ((TextView) activity.findViewById(R.id.fragment_schedule_slogan_txt)).getText().toString());
    }

    @Test
    public void withNotificationsOffItOffersTheirSystemSetting() throws Exception {
        login();
        android.app.NotificationManager notifications = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // With notifications disabled, opening the screen shows a dialog whose "去开启" button must
        // start the app-notification settings for this package.
        shadowOf(notifications).setNotificationsEnabled(false);
        ScheduleActivity activity = open(0);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去开启").performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void aCancelledTouchOnTheTickChangesNothing() throws Exception {
        int user = login();
        remind(user, todayAt(9, 0, 0), "0000000", 1, "散步");
        open(1);
        // ACTION_CANCEL in place of ACTION_UP must not toggle the reminder.
        list.getChildAt(0).findViewById(R.id.schedule_list_view_img)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        Await.until(() -> true);
        assertFalse(task(user, true).completed);
    }
}
