/*
 * Drives the health record fragment through its four tabs and checks, for each tab, the pager
 * page, which title buttons show and which screen each button starts. Tabs are clicked in the
 * order board, report, pharmacy, then back to diary. Each start is read with
 * getNextStartedActivity, which removes it from the queue, so every check sees the intent from the
 * click just before it.
 */
package com.belnelio.healthrecordlib;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.healthrecordlib.diary.CheckTheNutritionalActivity;
import com.belnelio.healthrecordlib.report.ProjectDataQueryActivity;
import com.belnelio.healthrecordlib.report.SelectImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norbelor.com.dialoganimation.detection.DetectionActivity;
import norbelor.com.dialoganimation.pharmacy.AddPharmacyActivity;

import static com.belnelio.healthrecordlib.HealthRecordTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health record's four pages, each with its own title buttons. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordTest {

    /**
     * Takes the oldest unread started intent and returns its target class name.
     */
    private static String started(FragmentActivity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    /** The visible title buttons: 0 nutrition analysis, 1 search, 2 add. */
    private static String buttons(ViewGroup right) {
        // Builds a string of the indexes of visible children, e.g. "12" when only search and add
        // show, or an empty string when none do.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < right.getChildCount(); i++) {
            shown.append(right.getChildAt(i).getVisibility() == View.VISIBLE ? i : "");
        }
        return shown.toString();
    }

    @Test
    public void eachPageHasItsTitleButtons() {
        login();
        HealthRecordFragment record = new HealthRecordFragment();
        FragmentActivity host = host(record);
        View view = record.getView();
        ViewPager pager = view.findViewById(R.id.fragment_health_record_view_pager);
        ViewGroup right = view.findViewById(R.id.fragment_health_record_linearlayout);

        assertEquals("0", buttons(right));
        right.getChildAt(0).performClick();
        Intent nutrition = shadowOf(host).getNextStartedActivity();
        assertEquals(CheckTheNutritionalActivity.class.getName(), nutrition.getComponent().getClassName());
        // The nutrition screen gets the current time as its "time" extra, checked to within a
        // minute of the clock.
        assertTrue(Math.abs(nutrition.getLongExtra("time", 0) - System.currentTimeMillis()) < 60_000);

        view.findViewById(R.id.fragment_health_board).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The board page shows search and add, which start the query screen and the measuring
        // screen.
        assertEquals("12", buttons(right));
        right.getChildAt(2).performClick();
        assertEquals(DetectionActivity.class.getName(), started(host));
        right.getChildAt(1).performClick();
        assertEquals(ProjectDataQueryActivity.class.getName(), started(host));

        view.findViewById(R.id.fragment_health_report).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The report page and the pharmacy page each show only add, and each page's add starts its
        // own screen.
        assertEquals("2", buttons(right));
        right.getChildAt(2).performClick();
        assertEquals(SelectImageActivity.class.getName(), started(host));

        view.findViewById(R.id.fragment_health_pharmacy).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("2", buttons(right));
        right.getChildAt(2).performClick();
        assertEquals(AddPharmacyActivity.class.getName(), started(host));

        view.findViewById(R.id.fragment_health_diary).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("0", buttons(right));
    }
}
