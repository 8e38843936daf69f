/*
 * Robolectric tests for the event lists and the event details screen, run against the schedule
 * backend reached through schedule(). open builds DetailsActivity with the list's origin code and
 * an event id, waits until the name is filled, and stores the screen in the details field that
 * text and pressStatusButton then read, so a test opens the screen before using those helpers.
 * Outcomes of the status button are observed through the latest toast text.
 */
package com.belnelio.schedulelib;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.belnelio.schedulelib.registration_event.DetailsActivity;
import com.belnelio.schedulelib.registration_event.EventRegistrationFragment;
import com.belnelio.schedulelib.registration_event.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

import static testsupport.Views.*;
import static com.belnelio.schedulelib.ScheduleTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events, their details, sign-up, check-in and directions. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Set by open or directly by a test; JUnit makes a new instance per test, so it never carries
     * over between tests.
     */
    private DetailsActivity details;

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** The details screen of the event as the event list opens it, loaded. */
    private void open(int event) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("from", 0).putExtra(EventRegistrationFragment.EVENT_ACTIVITY_ID, event);
        details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // A non-empty name shows the details request has completed and the views are filled.
        Await.until(() -> text(R.id.activity_details_name).length() > 0);
    }

    private void pressStatusButton(String toast) throws Exception {
        details.findViewById(R.id.activity_details_status_show).performClick();
        // Waits on the toast because sign-up and check-in answer asynchronously; a toast with any
        // other text keeps it waiting.
        Await.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsCurrentAndPastEventsWithTheirState() throws Exception {
        login();
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        RecyclerView current = null;
        RecyclerView past = null;
        // The two lists are told apart by fragment class: any fragment that is not an
        // EventRegistrationFragment supplies the past list.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            RecyclerView list = fragment.getView().findViewById(R.id.common_recycler_view_no_delete);
            if (fragment instanceof EventRegistrationFragment) {
                current = list;
            } else {
                past = list;
            }
        }
        awaitRows(current, 3);
        awaitRows(past, 1);

        // Row texts are joined with |, and the pattern uses .* for the parts after the later rows'
        // state, which the assertion does not pin down.
        String rows = String.join("|", texts(current));
        assertTrue(rows, rows.matches("太极拳晨练\\|进行中\\|朝阳公园东门广场\\|还有0天\\|营养师一对一咨询\\|报名中\\|.*\\|春季健步走\\|报名中\\|.*"));
        // The past row ends in a text view with empty content, which gives the trailing separator.
        assertEquals("冬季养生讲座|已结束|健康管理中心一楼报告厅|", String.join("|", texts(past)));

        // A past row opens the details with from 1 and its id under past_activity_id, not the key
        // the current list uses.
        past.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("from", -1));
        assertEquals(4, intent.getIntExtra("past_activity_id", -1));
    }

    @Test
    public void showsAnEventsTimePlaceFeeMembersAndSignInState() throws Exception {
        int user = login();
        // Joining beforehand puts one member into the details' member grid.
        schedule().joinEvent(1, user);
        open(1);

        assertEquals("春季健步走", text(R.id.activity_details_name));
        assertEquals("奥林匹克森林公园南门", text(R.id.activity_details_location));
        assertEquals("报名费：0元", text(R.id.activity_details_entry_fee));
        assertEquals("未签到", text(R.id.activity_details_is_sign));
        assertEquals("我要报名", text(R.id.activity_details_status_show));
        // Only the trailing time is checked, so the date part of the start is left free.
        assertTrue(text(R.id.activity_details_startAt).endsWith(" 09:00"));
        assertEquals(1, ((GridView) details.findViewById(R.id.activity_details_grid_view)).getAdapter().getCount());
    }

    @Test
    public void signsUpOnceWhileThereIsRoom() throws Exception {
        login();
        open(2);
        assertEquals("不支持签到", text(R.id.activity_details_is_sign));
        // The first press signs up and shows the member grid; the second press must report the
        // user is already signed up.
        pressStatusButton("报名成功");
        Await.until(() -> details.findViewById(R.id.activity_details_grid_view).isShown());
        pressStatusButton("您已报名该活动");
        details.onBackPressed();
        // Back after signing up leaves ACTIONQUEST as the result code for the list that opened the
        // details.
        assertEquals(EventRegistrationFragment.ACTIONQUEST, shadowOf(details).getResultCode());

        // Logging in again and reopening event 2 must now report the event as full.
        login();
        open(2);
        pressStatusButton("报名人数已满");
    }

    @Test
    public void checksInAtARunningEventItJoined() throws Exception {
        int user = login();
        schedule().joinEvent(ScheduleActivityTest.EVENT_TODAY, user);
        open(ScheduleActivityTest.EVENT_TODAY);
        // A running event the user joined offers check-in on the status button.
        assertEquals("签到", text(R.id.activity_details_status_show));

        pressStatusButton("签到成功");
        Await.until(() -> text(R.id.activity_details_is_sign).equals("已签到"));
        assertEquals("已签到", text(R.id.activity_details_status_show));
        // Check-in is stored per event and user in the backend's members map.
        assertTrue(schedule().members.get(ScheduleActivityTest.EVENT_TODAY).get(user));
    }

    @Test
    public void sendsDirectionsToTheMapAppOrItsMarketPage() throws Exception {
        login();
        open(1);

        details.findViewById(R.id.activity_details_map).performClick();
        // The map choice is the latest dialog; picking an app that is not installed shows a toast
        // and opens its market page.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "百度地图").performClick();
        assertEquals("您尚未安装百度地图", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("market://details?id=com.baidu.BaiduMap"), shadowOf(details).getNextStartedActivity().getData());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a package with that name in the shadow package manager makes the second app
        // count as installed, so a navigation URI with the event's coordinates is started instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        details.findViewById(R.id.activity_details_map).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "高德地图").performClick();
        assertEquals("androidamap://navi?sourceApplication=appname&poiname=我的目的地&lat=40.0086&lon=116.3975&dev=0",
                shadowOf(details).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theStatusButtonAfterTheDetailsFailedDoesNothing() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("from", 0).putExtra(EventRegistrationFragment.EVENT_ACTIVITY_ID, 99);
        details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        Await.until(() -> true);
        // The press comes after a details request for an id the backend does not hold; the test
        // passes as long as nothing throws.
        details.findViewById(R.id.activity_details_status_show).performClick();
    }

}
