/*
 * Exercises booking in the expert guide module. It covers AddAppointmentActivity for new and
 * existing appointments, ReservationRecordActivity for the list, and the test backend store behind
 * both. Tests log a member in with Member.logIn and book either through NetworkManager.addBooking
 * or through the screen. They open screens with Robolectric and wait for loaded text before
 * tapping views and checking the store, toasts and started intents. Picker and record screens are
 * built from the intents the booking screen starts, and picker results are handed back by hand.
 */
package com.belnelio.expertguidelib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import hesbackend.Expert;
import hesbackend.Store;
import testsupport.Await;
import testsupport.Touch;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {
    private final Store store = TestApp.backend().store();
    /**
     * Raw reply of the latest book call. It is reset to null so each call waits for its own reply.
     */
    private String answer;

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The booking screen, new (orderId 0) or showing an appointment, once its data is in. */
    private AddAppointmentActivity open(int orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAppointmentActivity.class);
        if (orderId != 0) {
            intent.putExtra("order_id", orderId);
        }
        final AddAppointmentActivity add = Robolectric.buildActivity(AddAppointmentActivity.class, intent).setup().get();
        // Both texts arrive after setup. The screen counts as ready once the monthly quota text is
        // filled and, for an existing appointment, once its site text is filled too.
        Await.until(() -> text(add, R.id.activity_add_appoinitment_several_times).length() > 0
                && (orderId == 0 || text(add, R.id.activity_add_appoinitment_site_txt).length() > 0));
        return add;
    }

    /** Books through the app's own call; answers the new appointment's id. */
    private int book(int userId, String items, String expertId) throws Exception {
        answer = null;
        NetworkManager.addBooking(userId, "2030-01-02 10:30:00", items, "东区门诊部", expertId, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                answer = result;
            }

            @Override
            public void onFailed(int code, String message) {
                // Any failure becomes id 0, which theMonthlyQuotaStopsABooking expects once the
                // quota is used up.
                answer = "{\"id\":0}";
            }
        });
        Await.until(() -> answer != null);
        return JsonParser.parseString(answer).getAsJsonObject().get("id").getAsInt();
    }

    /** Picks tomorrow at hour:minute in the time picker. */
    private void pickTime(AddAppointmentActivity add, int hour, int minute) {
        add.findViewById(R.id.activity_add_appointment_time).performClick();
        Calendar day = Calendar.getInstance();
        // Starts from now, moves one day ahead, then sets only hour and minute. For example, 12
        // and 0 gives tomorrow at 12:00.
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        Touch.pickTime(day);
    }

    /** Opens the picker behind the row, chooses its entry at index and confirms. */
    private void pick(AddAppointmentActivity add, int row, int index) throws Exception {
        add.findViewById(row).performClick();
        // The row starts its picker for a result. The intent Robolectric recorded names the picker
        // class to build, with the same extras.
        Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
        Class<? extends Activity> type = Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class);
        Activity picker = Robolectric.buildActivity(type, request).setup().get();
        final RecyclerView list = picker.findViewById(R.id.common_recycler_view_no_delete);
        Await.until(() -> list.getChildCount() > index);
        // OrderProjectActivity rows are tapped through Touch.tap on the view at that adapter
        // position. The other pickers take a plain performClick on the child at index.
        if (picker instanceof OrderProjectActivity) {
            Touch.tap(list, list.getLayoutManager().findViewByPosition(index));
        } else {
            list.getChildAt(index).performClick();
        }
        ((ViewGroup) picker.findViewById(R.id.activity_base_with_title_right)).getChildAt(0).performClick();
        // Robolectric does not deliver activity results by itself, so the picker's result is fed
        // to the booking screen here.
        shadowOf(add).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private ReservationRecordActivity openRecords(AddAppointmentActivity add, int rows) throws Exception {
        ((ViewGroup) add.findViewById(R.id.activity_base_with_title_right)).getChildAt(0).performClick();
        final ReservationRecordActivity records = Robolectric.buildActivity(ReservationRecordActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        final RecyclerView list = records.findViewById(R.id.common_recycler_view_have_delete);
        // rows is the expected number of appointments, so waiting on the child count also waits
        // for the list to load.
        Await.until(() -> list.getChildCount() == rows);
        return records;
    }

    @Test
    public void aMemberBooksAVisitWithItemSiteAndExpert() throws Exception {
        int userId = Member.logIn(true);
        AddAppointmentActivity add = open(0);
        // A fresh member starts with 2 bookings left this month. The picks take the second project
        // entry and the first site and first expert.
        assertTrue(text(add, R.id.activity_add_appoinitment_several_times).contains("本月您还有2次预约机会"));
        pickTime(add, 10, 0);
        pick(add, R.id.avtivity_add_appointment_project, 1);
        pick(add, R.id.activity_add_appointment_site, 0);
        pick(add, R.id.activity_add_appointment_experts, 0);
        add.findViewById(R.id.activity_add_appointment_btn).performClick();

        // The booking is written through the network call, so the test waits until the store holds
        // it.
        Await.until(() -> !store.appointments(userId).isEmpty());
        Expert.Appointment booked = store.appointments(userId).get(0);
        assertEquals("肝功能", booked.appointItems.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("总院体检中心", booked.location);
        assertEquals("李建国 主任医师", booked.experts.get("name").getAsString());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(booked.appointTime);
        assertEquals(10, time.get(Calendar.HOUR_OF_DAY));
        Await.until(() -> "预约成功，请等待确认".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theRecordListShowsMyAppointments() throws Exception {
        int userId = Member.logIn(true);
        // Both bookings use the same fixed time. Child 1 turns out to be this first one, with
        // items 1,3 and expert 2, so the list puts the later booking on top.
        book(userId, "1,3", "2");
        book(userId, "2", "");
        ReservationRecordActivity records = openRecords(open(0), 2);
        View older = ((RecyclerView) records.findViewById(R.id.common_recycler_view_have_delete)).getChildAt(1);
        // The stored time 2030-01-02 10:30:00 is shown as year, month and day in words followed by
        // hour:minute.
        assertEquals("2030年01月02日 10:30", ((TextView) older.findViewById(R.id.reservation_record_time)).getText().toString());
        assertEquals("东区门诊部", ((TextView) older.findViewById(R.id.reservation_record_site)).getText().toString());
        assertEquals("张慧 副主任医师", ((TextView) older.findViewById(R.id.reservation_record_experts)).getText().toString());
        assertEquals("血常规,心电图", ((TextView) older.findViewById(R.id.reservation_record_content)).getText().toString());
    }

    /** A finger dragging the row left, far enough to slide its delete button open. */
    private static void swipeOpen(RecyclerView list, View row) {
        // The touch goes down at x 300 and moves to x 20 within 50 ms, a 280 pixel drag to the
        // left along the row's vertical middle.
        float y = row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 20, y, 0));
    }

    @Test
    public void aSwipedAppointmentIsDeletedAfterConfirming() throws Exception {
        int userId = Member.logIn(true);
        book(userId, "1", "");
        ReservationRecordActivity records = openRecords(open(0), 1);
        RecyclerView list = records.findViewById(R.id.common_recycler_view_have_delete);
        View row = list.getChildAt(0);
        swipeOpen(list, row);
        // A positive scrollX means the row's content moved left, uncovering the delete button.
        assertTrue("the row slides open", row.getScrollX() > 0);

        row.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm).performClick();
        Await.until(() -> store.appointments(userId).isEmpty());
        // Once the only appointment is gone, the list shows its blank page.
        Await.until(() -> records.findViewById(R.id.common_blank_page).getVisibility() == View.VISIBLE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAppointmentOpensReadOnlyFromTheRecordList() throws Exception {
        int userId = Member.logIn(true);
        book(userId, "1,3", "1");
        ReservationRecordActivity records = openRecords(open(0), 1);
        ((RecyclerView) records.findViewById(R.id.common_recycler_view_have_delete)).getChildAt(0)
                .findViewById(R.id.reservation_record_item_onclick).performClick();
        // A row opens its appointment for a result with request code 1 and the id under order_id.
        // The test then opens that id itself.
        ShadowActivity.IntentForResult started = shadowOf(records).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        AddAppointmentActivity view = open(started.intent.getIntExtra("order_id", 0));
        assertEquals("2030年01月02日 10:30", text(view, R.id.activity_add_appoinitment_time_txt));
        assertEquals("血常规,心电图", text(view, R.id.activity_add_appoinitment_project_txt));
        assertEquals("李建国 主任医师", text(view, R.id.activity_add_appoinitment_experts_txt));
        // For a pending appointment, the button offers to contact the adviser and the time row is
        // disabled, so nothing can be edited.
        assertEquals("联系会员顾问", text(view, R.id.activity_add_appointment_btn));
        assertFalse(view.findViewById(R.id.activity_add_appointment_time).isEnabled());
    }

    @Test
    public void aConfirmedAppointmentIsSignedIn() throws Exception {
        int userId = Member.logIn(true);
        int id = book(userId, "1", "");
        // Status is set straight in the store. In these tests, 1 means confirmed, 2 signed in and
        // 3 cancelled.
        store.appointment(id).status = 1;
        AddAppointmentActivity view = open(id);
        assertEquals("点击签到", text(view, R.id.activity_add_appointment_btn));
        view.findViewById(R.id.activity_add_appointment_btn).performClick();
        Await.until(() -> store.appointment(id).status == 2);
        Await.until(() -> text(view, R.id.activity_add_appointment_btn).equals("已签到"));
        // Going back after signing in leaves RESULT_FIRST_USER as the screen's result.
        view.onBackPressed();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(view).getResultCode());
    }

    @Test
    public void aPendingAppointmentCallsMyAdviser() throws Exception {
        int userId = Member.logIn(true);
        AddAppointmentActivity view = open(book(userId, "1", ""));
        view.findViewById(R.id.activity_add_appointment_btn).performClick();
        String[] phone = {Manifest.permission.CALL_PHONE};
        // The call permission is granted and its result delivered by hand with request code 1.
        // Only then does the screen start a call to the adviser's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phone);
        view.onRequestPermissionsResult(1, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13900001111"), call.getData());
    }

    @Test
    public void theMonthlyQuotaStopsABooking() throws Exception {
        int userId = Member.logIn(true);
        // Two bookings use up the month's two chances. The screen then shows 0 and refuses with a
        // toast, and a third book call fails, which book maps to id 0.
        book(userId, "1", "");
        book(userId, "2", "");
        AddAppointmentActivity add = open(0);
        assertTrue(text(add, R.id.activity_add_appoinitment_several_times).contains("本月您还有0次预约机会"));
        add.findViewById(R.id.activity_add_appointment_btn).performClick();
        assertEquals("您本月的预约次数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(0, book(userId, "3", ""));
        assertEquals(2, store.appointments(userId).size());
    }

    @Test
    public void bookingsAreTakenFromNineToFiveOutsideTheLunchBreak() throws Exception {
        int userId = Member.logIn(true);
        AddAppointmentActivity add = open(0);
        pick(add, R.id.activity_add_appointment_site, 1);
        pick(add, R.id.activity_add_appointment_experts, 1);
        // 12:00 falls in the lunch break and 17:01 one minute after closing. Both must get the
        // same toast, and nothing may be stored.
        for (int[] time : new int[][]{{12, 0}, {17, 1}}) {
            // The toast record is cleared each round, so each assert sees the toast for that time
            // only.
            ShadowToast.reset();
            pickTime(add, time[0], time[1]);
            add.findViewById(R.id.activity_add_appointment_btn).performClick();
            assertEquals("请选择9:00-11:30或13:30-17:00之间的时间", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(store.appointments(userId).isEmpty());
    }

    @Test
    public void aCancelledAppointmentDisablesTheButtonAndASignedOneSaysSo() throws Exception {
        int userId = Member.logIn(true);
        int cancelled = book(userId, "1", "");
        store.appointment(cancelled).status = 3;
        AddAppointmentActivity view = open(cancelled);
        assertFalse(view.findViewById(R.id.activity_add_appointment_btn).isEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.activity_add_appointment_add_the_cancel).getVisibility());

        int signed = book(userId, "2", "");
        store.appointment(signed).status = 2;
        view = open(signed);
        view.findViewById(R.id.activity_add_appointment_btn).performClick();
        assertEquals("您已签到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowWithoutExpertShowsNoExpertAfterTheRowAboveIsDeleted() throws Exception {
        int userId = Member.logIn(true);
        book(userId, "1", "");
        // Row 0 is this later booking with expert 2; row 1 is the earlier one without an expert.
        book(userId, "2", "2");
        ReservationRecordActivity records = openRecords(open(0), 2);
        RecyclerView list = records.findViewById(R.id.common_recycler_view_have_delete);
        View row = list.getChildAt(0);
        assertEquals("张慧 副主任医师", ((TextView) row.findViewById(R.id.reservation_record_experts)).getText().toString());
        swipeOpen(list, row);
        row.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm).performClick();
        Await.until(() -> store.appointments(userId).size() == 1);
        Await.until(() -> list.getChildCount() == 1 && "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete, the former second row moves up. Idling the looper lets it rebind
        // before its expert text is checked to be empty.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.reservation_record_experts)).getText().toString());
    }

    @Test
    public void aRowTappedWhileTheListRefreshesOpensItsAppointment() throws Exception {
        int userId = Member.logIn(true);
        int id = book(userId, "1", "");
        ReservationRecordActivity records = openRecords(open(0), 1);
        RecyclerView list = records.findViewById(R.id.common_recycler_view_have_delete);
        // The refresh is started directly and the row tapped before it ends. The tap must still
        // open the id that was booked.
        records.onRefresh((com.scwang.smartrefresh.layout.api.RefreshLayout) records.findViewById(R.id.common_smartrefresh_layout_have_delete));
        list.getChildAt(0).findViewById(R.id.reservation_record_item_onclick).performClick();
        assertEquals(id, shadowOf(records).getNextStartedActivityForResult().intent.getIntExtra("order_id", 0));
    }
}
