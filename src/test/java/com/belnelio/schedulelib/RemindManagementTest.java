/*
 * Robolectric tests for the reminder form: one reminder is added through the schedule screen's
 * menu and another edited from its row. The advance-time and repeat pickers run as real activities
 * whose results are fed back to the form. pick captures the intent the form started, builds the
 * picker from it, lets the test act on it, then passes the picker's result code and intent back
 * through receiveResult, while tapDays ticks weekday rows and confirms. Saved reminders are
 * checked in the backend through remindOf, including the seven-character repeat rule.
 */
package com.belnelio.schedulelib;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.schedulelib.remind_management.activity.RemindActivity;
import com.belnelio.schedulelib.remind_management.activity.RemindManagementActivity;
import com.belnelio.schedulelib.remind_management.activity.RepetitionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import hesbackend.Schedule;
import testsupport.Await;
import testsupport.Touch;

import static testsupport.Views.*;
import static com.belnelio.schedulelib.ScheduleActivityTest.todayAt;
import static com.belnelio.schedulelib.ScheduleTesting.*;
import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add and edit reminders, with the advance-time and repeat pickers. */
@RunWith(RobolectricTestRunner.class)
public class RemindManagementTest {

    /**
     * Returns the first reminder of the user in the map's iteration order, or null when the user
     * has none.
     */
    private Schedule.Remind remindOf(int user) {
        for (Schedule.Remind remind : schedule().reminds.values()) {
            if (remind.userId == user) {
                return remind;
            }
        }
        return null;
    }

    /** Opens the picker that the form's row starts, lets pick run on it, and hands its result back. */
    private <A extends Activity> void pick(RemindManagementActivity form, int row, Class<A> picker, java.util.function.Consumer<A> pick) {
        form.findViewById(row).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        // Built from the captured intent so the picker receives whatever extras the form put on
        // it.
        A activity = Robolectric.buildActivity(picker, intent).setup().get();
        pick.accept(activity);
        ShadowActivity shadow = shadowOf(activity);
        // The picker must have finished itself, so its result code and intent are read after it
        // closed.
        assertTrue(activity.isFinishing());
        shadowOf(form).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Tomorrow at 09:30, the start that the tests pick. */
    private static Calendar tomorrowMorning() {
        // Seconds and milliseconds are zeroed because only date, hour and minute are picked, which
        // lets startAt equal getTimeInMillis exactly.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    private static void tapDays(RepetitionActivity repetition, String... days) {
        RecyclerView rows = repetition.findViewById(R.id.common_recycler_view_no_delete);
        for (String day : days) {
            // Each day row is found by its label and tapped through Touch on the list.
            tap(rows, find(rows, day));
        }
        find(repetition.getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void addsAHealthReminderFromTheMenuWithAdvanceTimeAndWeekdays() throws Exception {
        int user = login();
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        titleRight(schedule).performClick();
        // The menu opens as a popup window, so its entry is looked up in the latest popup the
        // application shadow recorded.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "提醒管理").performClick();
        RemindManagementActivity form = Robolectric.buildActivity(RemindManagementActivity.class,
                shadowOf(schedule).getNextStartedActivity()).setup().get();

        ((EditText) form.findViewById(R.id.fragment_health_remind_item)).setText("喝水");
        // the time row first, as nothing holds focus then
        Calendar start = tomorrowMorning();
        form.findViewById(R.id.fragment_health_remind_start_time).performClick();
        Touch.pickTime(start);
        // The form must show the chosen start in the year, month, day and hour:minute format.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(start.getTime()),
                ((TextView) form.findViewById(R.id.fragment_health_remind_start_time_txt)).getText().toString());
        pick(form, R.id.fragment_health_remind, RemindActivity.class,
                remind -> ((android.view.View) find(remind.getWindow().getDecorView(), "15分钟前").getParent()).performClick());
        pick(form, R.id.fragment_health_remind_repetition, RepetitionActivity.class,
                repetition -> tapDays(repetition, "每周一", "每周三"));
        // Monday and Wednesday are shown joined without a separator.
        assertEquals("周一周三", ((TextView) form.findViewById(R.id.fragment_health_repetition_txt)).getText().toString());
        find(form.getWindow().getDecorView(), "确认").performClick();

        Await.until(form::isFinishing);
        assertEquals(1, shadowOf(form).getResultCode());
        Schedule.Remind remind = remindOf(user);
        assertEquals("喝水", remind.itemId);
        // The menu form saves remindType 1 and presetTime 15 for the 15-minute choice.
        assertEquals(1, remind.remindType);
        assertEquals(15, remind.presetTime);
        // The rule holds one character per weekday starting with Monday, 1 for each picked day, so
        // Monday and Wednesday give 1010000.
        assertEquals("1010000", remind.repeatRule);
        // sent in milliseconds
        assertEquals(start.getTimeInMillis(), remind.startAt);
    }

    @Test
    public void editsAMedicationReminderFromItsRow() throws Exception {
        int user = login();
        long start = todayAt(12, 30, -40);
        remind(user, start, "1111111", 2, "阿司匹林");
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        RecyclerView list = schedule.findViewById(R.id.common_recycler_view_have_delete);
        awaitRows(list, 1);
        // The view inside the first row opens the edit form for that reminder.
        list.getChildAt(0).findViewById(R.id.view).performClick();
        RemindManagementActivity form = Robolectric.buildActivity(RemindManagementActivity.class,
                shadowOf(schedule).getNextStartedActivity()).setup().get();

        assertEquals("阿司匹林", ((TextView) form.findViewById(R.id.fragment_medication_remind_drug_name)).getText().toString());
        // The seeded rule 1111111, every weekday set, must be shown as the every-day label.
        assertEquals("15分钟前", ((TextView) form.findViewById(R.id.fragment_medication_remind_txt)).getText().toString());
        assertEquals("每天", ((TextView) form.findViewById(R.id.fragment_medication_repetition_txt)).getText().toString());
        ((EditText) form.findViewById(R.id.fragment_health_remind_start_time_txt)).setText("2");
        Calendar moved = tomorrowMorning();
        form.findViewById(R.id.fragment_medication_remind_start_time).performClick();
        Touch.pickTime(moved);
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(moved.getTime()),
                ((TextView) form.findViewById(R.id.fragment_medication_remind_start_time_txt)).getText().toString());
        pick(form, R.id.fragment_medication_remind_repetition, RepetitionActivity.class,
                repetition -> tapDays(repetition, "每周二", "每周四"));
        find(form.getWindow().getDecorView(), "确认").performClick();

        // Waits on the saved quantity, since the save reaches the backend asynchronously.
        Await.until(() -> remindOf(user).quantity == 2);
        Schedule.Remind remind = remindOf(user);
        // Tuesday and Thursday give 0101000, replacing the old every-day rule.
        assertEquals("0101000", remind.repeatRule);
        assertEquals(moved.getTimeInMillis(), remind.startAt);
        assertEquals("阿司匹林", remind.medicineName);
    }
}
