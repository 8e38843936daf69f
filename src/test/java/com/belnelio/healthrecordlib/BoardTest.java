/*
 * Robolectric tests of the health board's line charts, one item's detail screen and the date-range
 * query. Readings are saved first through the app's own network calls, and then the screen is
 * opened. The helpers find the horizontal scroller inside a chart, draw its content onto a bitmap
 * canvas and read back the text drawn there. The tests compare those strings as the chart's date
 * labels, not pixels. pullRight drags at the chart's left end so the chart loads older readings.
 * Each test logs in a fresh user and commits the followed items before the screen is hosted.
 */
package com.belnelio.healthrecordlib;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.healthrecordlib.board.BoardFragment;
import com.belnelio.healthrecordlib.board.lineView.LineChartView;
import com.belnelio.healthrecordlib.board.lineView.MyHorziontal;
import com.belnelio.healthrecordlib.data.DataBaseResource;
import com.belnelio.healthrecordlib.report.DataDetailsActivity;
import com.belnelio.healthrecordlib.report.ProjectDataHistoryQueryActivity;
import com.belnelio.healthrecordlib.report.ProjectDataQueryActivity;
import com.belnelio.healthrecordlib.report.ProjectSelectActivity;
import com.belnelio.userlib.personalInfo.PersonalActivity;
import com.belnelio.userlib.set.ItemSettingActivity;
import com.belvotix.provinceCitySelect.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import testsupport.Await;

import static com.belnelio.healthrecordlib.HealthRecordTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.find;
import static testsupport.Views.texts;

/** The board's charts and their older pages, one item's readings flagged against its range, an item over a date range. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /**
     * Searches depth first, children in order, and returns the first MyHorziontal found as a child
     * or beneath an earlier child. It returns null when the group holds none. The chart helpers
     * use the result directly, so they need a chart that contains one.
     */
    private static MyHorziontal scroll(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MyHorziontal) {
                return (MyHorziontal) child;
            }
            if (child instanceof ViewGroup && scroll((ViewGroup) child) != null) {
                return scroll((ViewGroup) child);
            }
        }
        return null;
    }

    /** The dates the chart draws under its points. */
    private static List<String> dates(LineChartView chart) {
        // The scroller's first child is what gets drawn. A zero measure spec is UNSPECIFIED with
        // size 0, so the content reports its full wanted width rather than the screen's.
        View content = scroll(chart).getChildAt(0);
        content.measure(0, 0);
        // The bitmap spans that whole width at a fixed 400 px height so no label is clipped. A
        // zero measured width would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(content.getMeasuredWidth(), 400, Bitmap.Config.ARGB_8888));
        content.draw(canvas);
        List<String> dates = new ArrayList<>();
        // Robolectric's shadow canvas records every drawText call, so the list holds each string
        // drawn, in drawing order. It equals the dates only as long as the content draws no other
        // text.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            dates.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return dates;
    }

    /**
     * Formats in the default locale and time zone, matching the month-day label the chart draws
     * for a reading taken at that time.
     */
    private static String label(long time) {
        return new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date(time));
    }

    /** A finger pulling the chart right at its left end. */
    private static void pullRight(LineChartView chart) {
        MyHorziontal scroll = scroll(chart);
        // Starting at the left end makes the drag a pull past the edge rather than a scroll back.
        scroll.scrollTo(0, 0);
        long now = SystemClock.uptimeMillis();
        // One gesture with a shared down time: the finger lands at x 100, moves right 30 px every
        // 20 ms to x 160, then lifts there.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 130, 50, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 160, 50, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 160, 50, 0));
    }

    @Test
    public void chartsTheFollowedItemsAndLoadsOlderReadings() throws Exception {
        int user = login();
        long now = System.currentTimeMillis();
        // Sixteen weight readings, one per day from 15 days back to today, valued 70 plus a tenth
        // per day back: day 15 gives "71.5" and today gives "70.0".
        for (int day = 15; day >= 0; day--) {
            measure(user, "W", "" + (70 + day / 10.0), now - day * DAY);
        }
        measure(user, "BP", "130,85", now);
        // BP has one reading, W has sixteen and FBG has none, which the checks below expect as a
        // one-point chart, a paged chart and a hidden chart.
        PreferencesUtil.commit("item_id", "BP,W,FBG");
        BoardFragment board = new BoardFragment();
        host(board);
        View view = board.getView();
        LineChartView weight = view.findViewById(R.id.lineChartViewW);
        // Readings load asynchronously, so the test waits until the chart is shown and draws at
        // least one date.
        Await.until(() -> weight.getVisibility() == View.VISIBLE && !dates(weight).isEmpty());
        assertEquals(Arrays.asList(label(now)), dates(view.findViewById(R.id.lineChartViewBp)));
        assertEquals(View.GONE, view.findViewById(R.id.lineChartViewFBG).getVisibility());
        find(weight, DataBaseResource.dataText[3] + ",(单位：kg)");
        // The first page draws 14 of the 16 readings, days 13 back through today, oldest first.
        // The two oldest stay unloaded until the pull.
        assertEquals(14, dates(weight).size());
        assertEquals(label(now - 13 * DAY), dates(weight).get(0));

        pullRight(weight);
        // The pull adds days 15 and 14 at the front, so index 0 is 15 days back and index 15 is
        // today.
        Await.until(() -> dates(weight).size() == 16);
        assertEquals(label(now - 15 * DAY), dates(weight).get(0));
        assertEquals(label(now), dates(weight).get(15));
    }

    @Test
    public void withoutFollowedReadingsItAsksForTheProfileBeforeTheItemSettings() throws Exception {
        login();
        // A blank height makes the empty state's click go through a dialog to the profile screen.
        // Once height 170 is set again, the same click opens the item settings directly.
        PreferencesUtil.commit("height", "");
        BoardFragment board = new BoardFragment();
        FragmentActivity host = host(board);
        View empty = board.getView().findViewById(R.id.ll_empty_layout);
        Await.until(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();
        find(dialog(), "去完善").performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        PreferencesUtil.commit("height", "170");
        empty.performClick();
        assertEquals(ItemSettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The flag of each reading in the list, top first. */
    private static List<String> flags(ViewGroup list) {
        List<String> flags = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView flag = list.getChildAt(i).findViewById(R.id.enter_succeed_report_details_item_img);
            // getCreatedFromResId gives the resource each row's image was loaded from, mapped to a
            // colour word. Any other resource shows as "?", so an unexpected image fails the
            // comparison instead of being dropped.
            int res = shadowOf(flag.getDrawable()).getCreatedFromResId();
            flags.add(res == R.mipmap.red_report ? "red" : res == R.mipmap.yellow_report ? "yellow" : res == R.mipmap.report_details ? "green" : "?");
        }
        return flags;
    }

    /**
     * The taller screen qualifier leaves room for all three rows. This matters because a
     * RecyclerView makes child views only for rows it lays out, and the checks count children.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void oneItemsReadingsAreFlaggedAgainstItsRange() throws Exception {
        int user = login();
        long now = System.currentTimeMillis();
        // Readings of 40, 72.5 and 80 kg on three days: one below, one inside and one above the
        // 45-75 kg range the details screen shows.
        measure(user, "W", "40", now - 2 * DAY);
        measure(user, "W", "72.5", now - DAY);
        measure(user, "W", "80", now);
        PreferencesUtil.commit("item_id", "W");
        // the record page: opening the board makes the report page beside it, which loads the items' ranges
        HealthRecordFragment record = new HealthRecordFragment();
        FragmentActivity host = host(record);
        record.getView().findViewById(R.id.fragment_health_board).performClick();
        // Advancing the main looper by 100 ms runs the work posted, and briefly delayed, by the
        // page switch before the weight chart is looked up on the host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LineChartView weight = host.findViewById(R.id.lineChartViewW);
        Await.until(() -> weight.getVisibility() == View.VISIBLE);
        // A click on the chart's drawn content opens the weight item's details screen.
        scroll(weight).getChildAt(0).performClick();
        DataDetailsActivity details = next(host, DataDetailsActivity.class);
        ViewGroup list = details.findViewById(R.id.activity_data_details_recyclerview);
        Await.until(() -> list.getChildCount() == 3);
        // Rows run newest first: 80 kg, above the range, is red; 72.5 kg, inside it, is green; 40
        // kg, below it, is yellow.
        assertEquals(Arrays.asList("red", "green", "yellow"), flags(list));
        // The bottom row's fourth and fifth texts are its measured value and the reference range.
        assertEquals(Arrays.asList("实测值    40kg", "参考值    45-75kg"), texts(list.getChildAt(2)).subList(3, 5));
        assertEquals(3, dates(details.findViewById(R.id.lineChartView)).size());
    }

    /**
     * Opens the row's date picker and sets its three wheels. The year index counts from 1900, the
     * month index is zero-based like Calendar.MONTH, and the day index is the day of the month
     * minus one, so the 1st is index 0.
     */
    private static void pickDay(View row, long time) {
        row.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(day.get(Calendar.YEAR) - 1900);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
        picker.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void chartsAnItemOverADateRange() throws Exception {
        int user = login();
        long now = System.currentTimeMillis();
        // Readings 10, 5 and 2 days back, valued 80, 75 and 72. Only the last two fall inside the
        // range picked below.
        for (int day : new int[]{10, 5, 2}) {
            measure(user, "W", "" + (70 + day), now - day * DAY);
        }
        ProjectDataQueryActivity query = Robolectric.setupActivity(ProjectDataQueryActivity.class);
        query.findViewById(R.id.linear_project_select).performClick();
        // Robolectric records the start for result but does not run the picker. The test builds
        // ProjectSelectActivity from that same intent and hands its result code and intent back to
        // the query screen.
        Intent request = shadowOf(query).getNextStartedActivityForResult().intent;
        ProjectSelectActivity select = Robolectric.buildActivity(ProjectSelectActivity.class, request).setup().get();
        ViewGroup projects = select.findViewById(R.id.recyclerView);
        // The fourth row is the item whose readings the chart below shows, which are the weight
        // readings saved above.
        projects.getChildAt(3).performClick();
        shadowOf(query).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // A start six days back and an end today leave out the reading from ten days back. The
        // dialog option picked next sets the chart's interval.
        pickDay(query.findViewById(R.id.linear_project_start_time), now - 6 * DAY);
        pickDay(query.findViewById(R.id.linear_project_end_time), now);
        query.findViewById(R.id.linear_project_type).performClick();
        find(dialog(), "日").performClick();
        query.findViewById(R.id.tv_project_data_query).performClick();

        ProjectDataHistoryQueryActivity history = next(query, ProjectDataHistoryQueryActivity.class);
        LineChartView chart = history.findViewById(R.id.lineChartView);
        Await.until(() -> chart.getVisibility() == View.VISIBLE && !dates(chart).isEmpty());
        // One date per reading inside the range, oldest first.
        assertEquals(Arrays.asList(label(now - 5 * DAY), label(now - 2 * DAY)), dates(chart));
    }

    @Test
    public void anItemNeverMeasuredOpensItsDetails() throws Exception {
        login();
        // An item with no readings at all, opened directly through the extras the details screen
        // reads. The check is that the screen stays open rather than finishing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataDetailsActivity.class)
                .putExtra("item_id", "FBG").putExtra("item_name", "空腹血糖").putExtra("item_unit", "mmol/L");
        DataDetailsActivity details = Robolectric.buildActivity(DataDetailsActivity.class, intent).setup().get();
        Await.until(() -> true);
        assertFalse(details.isFinishing());
    }
}
