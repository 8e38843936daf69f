/*
 * Tests ScheduleDetailsActivity, the month calendar with per-day completion. The activity is
 * opened from ScheduleActivity's circle bar after a daily repeating reminder is ticked done for
 * today. The fields details and rows are assigned inside the test before the helpers pick and
 * awaitDay use them. pick converts a day number of the current month into a tap on LCalendarView;
 * awaitDay waits for that day's single row and checks the title date. The Calls rule records
 * requests to the backend, so the last step can assert which endpoint fetched a day in the
 * previous month.
 */
package com.belnelio.schedulelib;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnelio.schedulelib.slogan_list.ScheduleDetailsActivity;
import com.belnelio.schedulelib.slogan_list.calendar.LCalendarView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import hesbackend.Schedule;
import testsupport.Await;
import testsupport.Calls;
import testsupport.TestApp;

import static testsupport.Views.*;
import static com.belnelio.schedulelib.ScheduleActivityTest.todayAt;
import static com.belnelio.schedulelib.ScheduleTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The month calendar with each day's completion, and the tasks of a picked day. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailsTest {
    /**
     * Records every backend request with its parameters; cleared just before the month change so
     * only that step's requests are counted.
     */
    @Rule
    public final Calls calls = new Calls();
    private ScheduleDetailsActivity details;
    private RecyclerView rows;

    /** Waits for the day's list after a pick, and checks the title date and the one task shown. */
    private void awaitDay(Calendar day) throws Exception {
        Await.until(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 1);
        // The daily reminder shows on every day picked, as one row: its time, its name, and a
        // single space where a dose would be.
        assertEquals("09:00|晨跑| ", String.join("|", texts(rows)));
        String title = ((TextView) details.findViewById(R.id.tv_title_time)).getText().toString();
        // Calendar.MONTH is zero-based, hence the +1. Day 15 of month index 2 must give a title
        // starting with the year, then "年3月15日".
        assertTrue(title, title.startsWith(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DATE) + "日"));
    }

    /** A finger on the day's cell: six rows of seven, Sunday first. */
    private void pick(int day) {
        LCalendarView calendar = details.findViewById(R.id.dialog_date_select_date_picker);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DATE, 1);
        // The grid starts on Sunday, so the cell is offset by the weekday of the 1st. If the 1st
        // is a Tuesday (DAY_OF_WEEK 3), day 10 lands in cell 10 - 1 + 3 - 1 = 11, which is row 1,
        // column 4. Days are always counted in the current month.
        int cell = day - 1 + first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7;
        // The tap lands at the cell's centre: for cell 11, x = 4.5 × width / 7 and y = 1.5 ×
        // height / 6.
        float y = (cell / 7 + 0.5f) * calendar.getHeight() / 6;
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP 10 ms apart at the same point make a tap rather than a drag.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsTheMonthsCompletionAndTheTasksOfAPickedDay() throws Exception {
        int user = login();
        // A daily rule started 40 days back reaches every day of this month and of the previous
        // one, so every day awaitDay checks has the one 09:00 row.
        remind(user, todayAt(9, 0, -40), "1111111", 1, "晨跑");
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        RecyclerView today = schedule.findViewById(R.id.common_recycler_view_have_delete);
        awaitRows(today, 1);
        // Ticking today's occurrence done is what makes today's completion 1.0 in the month's
        // records.
        today.getChildAt(0).findViewById(R.id.schedule_list_view_img)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Await.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        schedule.findViewById(R.id.circle_bar).performClick();
        details = Robolectric.buildActivity(ScheduleDetailsActivity.class, shadowOf(schedule).getNextStartedActivity()).setup().get();
        rows = details.findViewById(R.id.activity_schedule_recycler_view);

        Calendar now = Calendar.getInstance();
        awaitDay(now);
        // The month's agenda: the ring's entry for today, then the server's record of today, done.
        Await.until(() -> ((List<?>) ReflectionHelpers.getField(details, "mList")).size() == 2);
        ScheduleDetailsActivity.ScheduleDetailsParams record =
                ((List<ScheduleDetailsActivity.ScheduleDetailsParams>) ReflectionHelpers.getField(details, "mList")).get(1);
        // Entry 1 of mList is the server's record for today, with the reminder done.
        assertEquals(now.get(Calendar.DATE), record.getDay());
        assertEquals(1.0, record.getCompletion(), 0);

        Calendar other = Calendar.getInstance();
        // Day 1, or day 2 when today is the 1st, so the picked day always differs from today and
        // stays in this month.
        other.set(Calendar.DATE, now.get(Calendar.DATE) == 1 ? 2 : 1);
        pick(other.get(Calendar.DATE));
        awaitDay(other);

        // Back to today, then the month before: the same day number there is a day of its own.
        pick(now.get(Calendar.DATE));
        awaitDay(now);
        // that day has a record of its own, so it is fetched by the record's id, not by its date
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        Schedule.Task lastMonthRecord = new Schedule.Task();
        // The record is put straight into the backend's agendas map under the store's monitor,
        // with an id from the store's own counter.
        synchronized (TestApp.backend().store()) {
            lastMonthRecord.id = TestApp.backend().store().nextId("agenda");
            lastMonthRecord.userId = user;
            lastMonthRecord.date = LocalDate.of(lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH) + 1, lastMonth.get(Calendar.DATE));
            ReflectionHelpers.<java.util.Map<Integer, Schedule.Task>>getField(schedule(), "agendas").put(lastMonthRecord.id, lastMonthRecord);
        }
        calls.clear();
        // iv_left moves the calendar to the previous month, keeping the same day number selected.
        details.findViewById(R.id.iv_left).performClick();
        awaitDay(lastMonth);
        // That day must be fetched by the record's id with a userId, and never by date through
        // agenda/future.
        assertEquals(1, calls.values("agenda/" + lastMonthRecord.id, "userId").size());
        assertEquals(0, calls.values("agenda/future", "date").size());
    }
}
