/*
 * Tests the bracelet screen and its detail screens under Robolectric with no band attached. Each
 * test plays the band by fetching, through reflection, the listener of each type that the screen
 * registered with the SDK manager, and calling it in the order the SDK would: device found,
 * connect, notify, password, profile, then data. Uploads are checked in the backend's device
 * store, looked up by the user id that each test logs in with. The detail screens are filled by
 * first posting records through the app's NetworkManager. Await.until polls for conditions that
 * are met only after an asynchronous step.
 */
package com.belnelio.userlib.intelligent_bracelet;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.userlib.R;
import com.google.gson.JsonObject;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.base.IABleConnectStatusListener;
import com.veepoo.protocol.listener.base.IConnectResponse;
import com.veepoo.protocol.listener.base.INotifyResponse;
import com.veepoo.protocol.listener.data.IAllHealthDataListener;
import com.veepoo.protocol.listener.data.IBPDetectDataListener;
import com.veepoo.protocol.listener.data.IPersonInfoDataListener;
import com.veepoo.protocol.listener.data.IPwdDataListener;
import com.veepoo.protocol.listener.data.ISleepDataListener;
import com.veepoo.protocol.model.datas.BpData;
import com.veepoo.protocol.model.datas.HalfHourRateData;
import com.veepoo.protocol.model.datas.HalfHourSportData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.PwdData;
import com.veepoo.protocol.model.datas.SleepData;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.EOprateStauts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import hesbackend.Devices;
import testsupport.Await;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The band screens against the Veepoo stand-in: no band answers there, so each test plays the band
 * by calling the listeners the screen handed to the SDK, as the SDK calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletTest {
    /**
     * The address the scan reports. After a connect, the screen stores it with the band name in
     * the "bracelet" preference, and the first test checks for exactly "MAC,B12".
     */
    private static final String MAC = "C4:7C:8D:6A:01:02";
    /**
     * The backend's device records. Tests read uploads by user id and kind ("sleep", "bp", "rate",
     * "sport"), so a per-test user keeps the counts exact.
     */
    private final Devices.Data devices = TestApp.backend().store().devices;
    private int userId;

    @Before
    public void login() {
        // A new user for each test, so lookups by userId count only this test's uploads, as long
        // as the store gives each added user its own id.
        userId = TestApp.backend().store().addUser().id;
        PreferencesUtil.commit("user_id", userId);
        // An empty "bracelet" preference means no band is bound. Unbinding is expected to set it
        // back to exactly this value.
        PreferencesUtil.commit("bracelet", "");
        // The permission and the enabled adapter are set before any screen is built. connected()
        // relies on a scan listener having been handed over during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The listener of that type the screen last handed to the band SDK. */
    private static <T> T handed(Class<T> type) throws Exception {
        // Reads the manager's private map of listeners, keyed by listener type. Since a map holds
        // one value per key, only the latest listener of each type is seen.
        Field listeners = VPOperateManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        Map<?, ?> map = (Map<?, ?>) listeners.get(VPOperateManager.getMangerInstance(RuntimeEnvironment.getApplication()));
        // Returns null when the screen has registered no listener of that type. A test that then
        // calls it fails with a NullPointerException, and one test asserts this null on purpose.
        return type.cast(map.get(type));
    }

    private static TimeData today(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        // Adding 1 turns Calendar's zero-based month into a month number (January = 1). The
        // seconds are 0 so the times match todayAt() on whole minutes.
        return new TimeData(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
    }

    private static long todayAt(int hour, int minute) {
        // Gives today's hour:minute as epoch milliseconds, with the seconds and milliseconds
        // cleared so it equals the times the screen derives. The Calendar is lenient, so
        // todayAt(-1, 0) rolls back to 23:00 yesterday.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at.getTimeInMillis();
    }

    /** A night from 23:00 yesterday to 06:30 today. */
    private static SleepData lastNight() {
        Calendar yesterday = Calendar.getInstance();
        // Adding -1 to DATE carries across month and year ends, so the night stays valid on the
        // 1st of a month or on New Year's Day.
        yesterday.add(Calendar.DATE, -1);
        TimeData down = new TimeData(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH), 23, 0, 0);
        // 23:00 to 06:30 is 7.5 h, which is 450 minutes. The later tests expect 450 as the total
        // sleep time, show it as "7h30min", and show the 150 as "2h30min".
        return new SleepData(down, today(6, 30), 1, 3, 2, 150, 300, 450, "0122210");
    }

    /** The band screen after the scan found the band and a tap connected it. */
    private IntelligentBraceletActivity connected() throws Exception {
        // setupActivity runs create, start and resume. The screen starts its scan there, which is
        // why a SearchResponse is already registered on the next line.
        IntelligentBraceletActivity band = Robolectric.setupActivity(IntelligentBraceletActivity.class);
        handed(SearchResponse.class).onDeviceFounded(new SearchResult(MAC, "B12", -52));
        // Runs the list update that the found device posts to the main looper. Without it, the
        // ListView has no row to click.
        ShadowLooper.idleMainLooper();
        ((ListView) band.findViewById(R.id.recylerlist)).performItemClick(null, 0, 0);
        // Reports the GATT connection with status 0. The first test shows this leads to the band
        // being stored and the band panel being shown.
        handed(IConnectResponse.class).connectState(0, new BleGattProfile(), false);
        handed(INotifyResponse.class).notifyState(0);
        return band;
    }

    /** Connected, password and profile done, and the day's half-hour data read. */
    private IntelligentBraceletActivity read() throws Exception {
        // Answers the password, the profile and the day's half-hour data in turn. Each handed()
        // call takes whatever listener is registered at that moment.
        IntelligentBraceletActivity band = connected();
        handed(IPwdDataListener.class).onPwdDataChange(new PwdData());
        handed(IPersonInfoDataListener.class).OnPersoninfoDataChange(EOprateStauts.OPRATE_SUCCESS);
        // Two heart-rate points (08:00 → 72 and 08:30 → 75) and one sport point of 12.34. The
        // upload test expects the energy as "12.3", one decimal.
        handed(IAllHealthDataListener.class).onOringinHalfHourDataChange(new OriginHalfHourData(
                Arrays.asList(new HalfHourRateData(today(8, 0), 72), new HalfHourRateData(today(8, 30), 75)),
                Arrays.asList(new HalfHourSportData(today(8, 0), 12.34))));
        return band;
    }

    private static Intent started(Activity from) throws Exception {
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity then takes
        // that same intent. Polling covers screens that start only after an upload answers.
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theBandIsFoundPairedWith0000AndLastNightIsUploaded() throws Exception {
        IntelligentBraceletActivity band = connected();
        assertEquals(MAC + ",B12", PreferencesUtil.getString("bracelet", ""));
        assertEquals(View.VISIBLE, band.findViewById(R.id.ll_intelligen_bracelet_pre).getVisibility());
        Field pwd = VPOperateManager.class.getDeclaredField("password");
        pwd.setAccessible(true);
        // The password field is read by reflection, which shows the screen paired with "0000"
        // without a password step from the test.
        assertEquals("0000", pwd.get(VPOperateManager.getMangerInstance(band)));

        handed(IPwdDataListener.class).onPwdDataChange(new PwdData());
        handed(IPersonInfoDataListener.class).OnPersoninfoDataChange(EOprateStauts.OPRATE_SUCCESS);
        // A night arriving through the all-health listener is uploaded without any tap.
        handed(IAllHealthDataListener.class).onSleepDataChange(lastNight());
        Await.until(() -> devices.list(userId, "sleep").size() == 1);
        JsonObject night = devices.list(userId, "sleep").get(0);
        // The record's measureAt is today's midnight, not the 23:00 start, so the night is filed
        // under the day it ends.
        assertEquals(todayAt(0, 0), night.get("measureAt").getAsLong());
        assertEquals(todayAt(6, 30), night.get("sleepUp").getAsLong());
        assertEquals(450, night.get("allSleepTime").getAsInt());
        assertEquals("0122210", night.get("sleepLine").getAsString());
        // Checks that the upload started no activity at all.
        assertNull("the automatic upload opens no screen", shadowOf(band).getNextStartedActivity());
    }

    @Test
    public void tappingTheBoundBandUnbindsIt() throws Exception {
        IntelligentBraceletActivity band = connected();
        ListView list = band.findViewById(R.id.recylerlist);
        // Before the tap, the bound band's row already shows the unbind label on its button.
        assertEquals("断开绑定", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_bluetooth_binding_btn)).getText().toString());

        list.performItemClick(null, 0, 0);
        // Runs the posted UI work before checking the preference, the toast, the panel and the
        // list.
        ShadowLooper.idleMainLooper();
        assertEquals("", PreferencesUtil.getString("bracelet", ""));
        assertEquals("智能手环已断开连接", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, band.findViewById(R.id.ll_intelligen_bracelet_pre).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void bloodPressureIsMeasuredUploadedAndShown() throws Exception {
        IntelligentBraceletActivity band = read();
        band.findViewById(R.id.manual_bp).performClick();
        ShadowLooper.idleMainLooper();
        IBPDetectDataListener measuring = handed(IBPDetectDataListener.class);
        // A first reading with zero pressures must not be stored. Exactly one bp record, 121 over
        // 79, is expected further down.
        measuring.onDataChange(new BpData(0, 0, 40));
        measuring.onDataChange(new BpData(121, 79, 100));

        Intent details = started(band);
        assertEquals(InterlligenBraceletDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Index 0 selects the blood-pressure detail list. The heart-rate test expects 1 and the
        // calorie test expects 2.
        assertEquals(0, details.getIntExtra("index", -1));
        List<JsonObject> bp = devices.list(userId, "bp");
        assertEquals(1, bp.size());
        assertEquals(79, bp.get(0).get("lowValue").getAsInt());
        assertEquals(121, bp.get(0).get("highValue").getAsInt());
    }

    @Test
    public void halfHourHeartRateAndCaloriesAreUploaded() throws Exception {
        IntelligentBraceletActivity band = read();
        band.findViewById(R.id.manual_hr).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, started(band).getIntExtra("index", -1));
        List<JsonObject> rate = devices.list(userId, "rate");
        // The rates are uploaded in arrival order with their own times, so 08:00 and 08:30 map to
        // todayAt(8, 0) and todayAt(8, 30).
        assertEquals(Arrays.asList(todayAt(8, 0), todayAt(8, 30)),
                Arrays.asList(rate.get(0).get("measureAt").getAsLong(), rate.get(1).get("measureAt").getAsLong()));
        assertEquals(75, rate.get(1).get("rateValue").getAsInt());

        band.findViewById(R.id.manual_bee).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, started(band).getIntExtra("index", -1));
        // 12.34 is stored as "12.3", kept to one decimal.
        assertEquals("12.3", devices.list(userId, "sport").get(0).get("energy").getAsString());
    }

    @Test
    public void aNightIsReadUploadedAndItsDetailsOpenOnce() throws Exception {
        IntelligentBraceletActivity band = read();
        band.findViewById(R.id.manual_sleep).performClick();
        ShadowLooper.idleMainLooper();
        ISleepDataListener sleep = handed(ISleepDataListener.class);
        sleep.onSleepDataChange(lastNight());
        // The night's details are expected to open only after onReadSleepComplete, and exactly
        // once. The empty queue after idling proves no second start.
        sleep.onReadSleepComplete();

        assertEquals(IntelligentBraceletDetailsSleepActivity.class.getName(), started(band).getComponent().getClassName());
        assertEquals(1, devices.list(userId, "sleep").size());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(band).getNextStartedActivity());
    }

    /** Sends a call of the app's NetworkManager and waits for its answer. */
    private static void send(Consumer<BaseNetworkManager.CommonHttpResponser> call) throws Exception {
        // A one-element array, because the anonymous class can only capture effectively final
        // locals. It still needs a flag it can set.
        boolean[] done = {false};
        call.accept(new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed call throws inside the callback instead of letting Await.until time
                // out.
                throw new AssertionError(msg);
            }
        });
        Await.until(() -> done[0]);
    }

    @Test
    public void theDayOfHeartRatesIsListedAndAnotherDayIsEmpty() throws Exception {
        // one at midnight, the day's first second, and one in the morning
        send(r -> NetworkManager.createBraceLet(userId, TimeUtils.changeToTimeStr(todayAt(0, 0) + "") + "#58", "", "", r));
        // Records use the form "time#value": 09:30 with 68 here, and the midnight record with 58
        // above. Both fall on today.
        send(r -> NetworkManager.createBraceLet(userId, TimeUtils.changeToTimeStr(todayAt(9, 30) + "") + "#68", "", "", r));
        // Index 1 opens the heart-rate day list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterlligenBraceletDetailsActivity.class).putExtra("index", 1);
        InterlligenBraceletDetailsActivity day = Robolectric.buildActivity(InterlligenBraceletDetailsActivity.class, intent).setup().get();
        RecyclerView list = day.findViewById(R.id.recyclerView_interllligen_bracelet_details);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        // Await only sees the adapter count. Idling lets the RecyclerView lay out its children
        // before getChildAt reads them.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("58", "68"), Arrays.asList(((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString(),
                ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString()));

        // The left arrow moves to the previous day, which has no records, so the list empties and
        // the empty layout shows.
        day.findViewById(R.id.left_return).performClick();
        Await.until(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, day.findViewById(R.id.ll_empty_layout).getVisibility());
    }

    @Test
    public void lastNightIsBrokenDownAndTheNightBeforeIsEmpty() throws Exception {
        // Stores the night with measureAt at today's midnight, a start of todayAt(-1, 0), which is
        // 23:00 yesterday, and an end of 06:30. The screen shows these as "23:00~06:30".
        send(r -> NetworkManager.createBraceletSleep(userId, TimeUtils.changeToTimeStr(todayAt(0, 0) + ""), 1, 3, 2, 150, 300, 450, "0122210",
                TimeUtils.changeToTimeStr(todayAt(-1, 0) + ""), TimeUtils.changeToTimeStr(todayAt(6, 30) + ""), r));
        IntelligentBraceletDetailsSleepActivity night = Robolectric.setupActivity(IntelligentBraceletDetailsSleepActivity.class);
        // The bean is filled once the night has loaded. The back arrow later clears it when the
        // previous night has none.
        Await.until(() -> night.intelligentBraceletSleepDetailsBean != null);
        assertEquals("23:00~06:30", ((TextView) night.findViewById(R.id.text_hms)).getText().toString());
        assertEquals("7h30min", ((TextView) night.findViewById(R.id.tv_sleep_time)).getText().toString());
        assertEquals("2h30min", ((TextView) night.findViewById(R.id.tv_sleep_depth)).getText().toString());
        assertEquals(View.VISIBLE, night.findViewById(R.id.ll_sleep_data).getVisibility());

        night.findViewById(R.id.left_return).performClick();
        Await.until(() -> night.intelligentBraceletSleepDetailsBean == null);
        assertEquals(View.VISIBLE, night.findViewById(R.id.ll_empty_layout).getVisibility());
        assertEquals(View.GONE, night.findViewById(R.id.ll_sleep_data).getVisibility());
    }

    @Test
    public void leavingWhileTheDayDataIsAwaitedDoesNotCrash() throws Exception {
        org.robolectric.android.controller.ActivityController<IntelligentBraceletActivity> screen =
                Robolectric.buildActivity(IntelligentBraceletActivity.class).setup();
        IntelligentBraceletActivity band = screen.get();
        handed(SearchResponse.class).onDeviceFounded(new SearchResult(MAC, "B12", -52));
        ShadowLooper.idleMainLooper();
        ((ListView) band.findViewById(R.id.recylerlist)).performItemClick(null, 0, 0);
        handed(IConnectResponse.class).connectState(0, new BleGattProfile(), false);
        // Heart rate is asked for while no half-hour data has been answered, so the screen is
        // still waiting when it is closed.
        band.findViewById(R.id.manual_hr).performClick();
        ShadowLooper.idleMainLooper();
        screen.pause().stop().destroy();
        // Runs the main-looper work posted for up to two seconds after destroy. Anything the
        // closed screen scheduled in that time must not crash.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        // the band SDK no longer holds the closed screen: turning Bluetooth off reaches it no more
        assertNull(handed(IABleConnectStatusListener.class));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        ShadowLooper.idleMainLooper();
        // The Bluetooth-off toast must not appear once the screen is closed.
        assertNotEquals("蓝牙已关闭", ShadowToast.getTextOfLatestToast());
    }
}
