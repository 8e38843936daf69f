/*
 * Tests the My equipment entries, the body-fat scale's scan and connection screen, and the depth
 * report built from a measurement. The scale is played by calling the screen's SDK callbacks
 * directly: device heard, state changed, weight, fat data. The user profile lives in preferences
 * and is read by the screens. Saved reports are checked in the backend by user id. The report is
 * opened from an intent carrying a BodyFatData whose first value is the weight in tenths of a
 * kilogram.
 */
package com.belnelio.userlib.my_equipment.body_said;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.userlib.MineFragment;
import com.belnelio.userlib.R;
import com.belnelio.userlib.intelligent_bracelet.IntelligentBraceletActivity;
import com.belnelio.userlib.my_equipment.MyEquipmentActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.WeightData;
import aicare.net.cn.iweightlibrary.wby.WBYService;
import hesbackend.Devices;
import testsupport.Await;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My equipment, the body-fat scale and its report. The aicare stand-in hears no scale, so the
 * tests play the scale by calling the screen's SDK callbacks, as the SDK calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyScaleTest {
    /**
     * The backend's device data. reports(userId) lists the depth reports saved for a user, in save
     * order.
     */
    private final Devices.Data devices = TestApp.backend().store().devices;
    private int userId;

    /** A user with a complete profile: a woman of 165 cm, born 1990-05-01. */
    @Before
    public void login() {
        userId = TestApp.backend().store().addUser().id;
        PreferencesUtil.commit("user_id", userId);
        // "F" becomes sex=2 in the user the scale service gets, and "165.0" becomes height=165.
        PreferencesUtil.commit("gender", "F");
        PreferencesUtil.commit("birth", "1990-05-01");
        PreferencesUtil.commit("height", "165.0");
        PreferencesUtil.commit("weight", "55");
    }

    /**
     * Takes the next queued intent without waiting, so it is used only where the start happens
     * during the click. With nothing queued, next is null and the call fails.
     */
    private static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void myEquipmentLeadsToTheScaleAndTheBand() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MineFragment mine = new MineFragment();
        // commitNow attaches the fragment at once, so its view exists for the click on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        mine.getView().findViewById(R.id.fragment_mine_my_equipment).performClick();

        // The equipment screen is built from the intent the fragment queued, as the system would
        // start it.
        MyEquipmentActivity equipment = Robolectric.buildActivity(MyEquipmentActivity.class,
                started(host, MyEquipmentActivity.class)).setup().get();
        equipment.findViewById(R.id.body_said_relative).performClick();
        // Each click queues one intent and started() takes them one at a time, so the clicks and
        // checks must alternate in this order.
        started(equipment, BodySaidActivity.class);
        equipment.findViewById(R.id.intelligent_bracelet_relative).performClick();
        started(equipment, IntelligentBraceletActivity.class);
    }

    @Test
    public void theScaleIsFoundConnectedAndWeighsWithMyProfile() throws Exception {
        // A BLE feature, an enabled adapter and both location permissions are set before the
        // screen starts, so the scanning prompt is shown.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BodySaidActivity scale = Robolectric.setupActivity(BodySaidActivity.class);
        assertEquals(View.VISIBLE, scale.findViewById(R.id.act_blu_scanning_prompt).getVisibility());

        scale.getAicareDevice(new BroadData("0C:61:CF:33:44:55"));
        ListView list = scale.findViewById(R.id.act_blu_scanning_result_list_view);
        // getView builds the row directly, since no layout pass has run to create the list's
        // children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("0C:61:CF:33:44:55", ((TextView) row.findViewById(R.id.item_bluetooth_mac)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals("正在连接，请光脚站上体脂秤", ShadowToast.getTextOfLatestToast());

        scale.onStateChanged("0C:61:CF:33:44:55", BluetoothProfile.STATE_CONNECTED);
        // The weight reading is 55.3, but the user handed to the scale below still carries the
        // profile weight of 55.
        scale.onGetWeightData(new WeightData(55.3));
        Field binder = BodySaidActivity.class.getDeclaredField("binder");
        binder.setAccessible(true);
        Field user = WBYService.WBYBinder.class.getDeclaredField("user");
        user.setAccessible(true);
        // The age is worked out with the app's own helper, so the expected text stays right
        // whatever day the test runs.
        int age = com.belnelio.commonlib.utils.CheckFormatUtils.getAge(java.sql.Date.valueOf("1990-05-01"));
        assertEquals("User{id=" + userId + ", sex=2, age=" + age + ", height=165, weight=55, adc=560}",
                String.valueOf(user.get(binder.get(scale))));

        // 553 is 55.3 kg in tenths, matching the weight reported before.
        BodyFatData fat = new BodyFatData(553, 20.3, 25.1, 6, 40.2, 1300, 2.5, 52.0);
        scale.onGetFatData(false, fat);
        Intent report = started(scale, DepthReportActivity.class);
        // The report gets the same measurement unchanged, with the weight still in tenths (553.0).
        assertEquals(553.0, ((BodyFatData) report.getSerializableExtra("bodyFatData")).getWeight(), 0);
        // The scan screen closes itself once the report is started.
        assertTrue(scale.isFinishing());
    }

    /**
     * Builds a report for a weight in tenths and a BMI, keeping every other body value fixed. For
     * example, 553 is shown as "55.3".
     */
    private static DepthReportActivity report(double weightTenths, double bmi) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepthReportActivity.class)
                .putExtra("bodyFatData", new BodyFatData(weightTenths, bmi, 25.1, 6, 40.2, 1300, 2.5, 52.0));
        return Robolectric.buildActivity(DepthReportActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The confirm dialog's button with the text, once the dialog shows. */
    private static View confirmButton(String text) throws Exception {
        // The dialog may show after a posted step, so the helper waits until the latest dialog is
        // showing before searching it.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks both buttons by their text, so tests name the choice without relying on which
        // side holds it. If neither matches, an AssertionError is thrown.
        for (int id : new int[]{R.id.base_dialog_cancel, R.id.base_dialog_confirm}) {
            TextView button = dialog.findViewById(id);
            if (text.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void theFirstReportIsConfirmedAndSavedOnBack() throws Exception {
        DepthReportActivity report = report(553, 20.3);
        assertEquals("55.3", text(report, R.id.weight_txt));
        // The score is 100 times the smaller of the BMI and 21.6, divided by the larger: 20.3 /
        // 21.6 = 0.9398, shown as "94.0".
        assertEquals("94.0", text(report, R.id.score));
        assertEquals("正常", text(report, R.id.size_type));

        // Going back asks first. Confirming saves the report and opens My equipment.
        report.onBackPressed();
        confirmButton("保存").performClick();
        Await.until(report::isFinishing);
        started(report, MyEquipmentActivity.class);
        List<JsonObject> saved = devices.reports(userId);
        assertEquals(1, saved.size());
        assertEquals("55.3", saved.get(0).get("weight").getAsString());
        assertEquals("94.0", saved.get(0).get("tp").getAsString());
        assertEquals("正常", saved.get(0).get("totalityType").getAsString());
    }

    @Test
    public void theScoreIsTheClosenessOfTheBmiTo21_6() {
        // 18.0 / 21.6 gives 83.3. For 27.0, 21.6 / 27.0 = 0.8 gives 80.0.
        assertEquals("83.3", text(report(553, 18.0), R.id.score));
        assertEquals("100.0", text(report(553, 21.6), R.id.score));
        assertEquals("80.0", text(report(553, 27.0), R.id.score));
    }

    @Test
    public void theTypeComparesTheWeightWithTheStandardWeightOfHeightAndSex() {
        // a woman of 165 cm: standard 56.0 kg, normal 50.4 to 61.6, obese from 67.2
        assertEquals("偏瘦", text(report(500, 18.4), R.id.size_type));
        // 60.0 kg lies within 50.4 to 61.6, the normal band for this woman.
        assertEquals("正常", text(report(600, 22.0), R.id.size_type));
        // 64.0 kg is above 61.6 but below 67.2, so it falls between normal and obese.
        assertEquals("超重", text(report(640, 23.5), R.id.size_type));
        // 68.0 kg is at least 67.2, so it is classed as obese.
        assertEquals("肥胖", text(report(680, 25.0), R.id.size_type));
        // a man of 165 cm: standard 58.5 kg, normal up to 64.35
        PreferencesUtil.commit("gender", "M");
        // The same 64.0 kg is at most the man's normal upper bound of 64.35. Only the stored
        // gender changed before this new report was built.
        assertEquals("正常", text(report(640, 23.5), R.id.size_type));
    }

    @Test
    public void aWeightMoreThan5KgBelowTheLastReportAsksFirst() throws Exception {
        // The first report, 65.5 kg, is saved and becomes the last report for the weight
        // comparison.
        DepthReportActivity first = report(655, 24.1);
        first.onBackPressed();
        confirmButton("保存").performClick();
        Await.until(() -> devices.reports(userId).size() == 1);

        DepthReportActivity lighter = report(600, 22.0);
        lighter.onBackPressed();
        // 60.0 kg is 5.5 kg below 65.5, so back asks first. Choosing to discard saves nothing and
        // goes to My equipment.
        confirmButton("放弃").performClick();
        started(lighter, MyEquipmentActivity.class);
        assertTrue(lighter.isFinishing());
        assertEquals(1, devices.reports(userId).size());

        // 60.5 kg is exactly 5.0 kg below. That is not more than 5, so back saves without a
        // dialog, and the dialog count stays the same.
        DepthReportActivity fiveLess = report(605, 22.2);
        int dialogs = ShadowDialog.getShownDialogs().size();
        fiveLess.onBackPressed();
        Await.until(() -> devices.reports(userId).size() == 2);
        assertEquals("60.5", devices.reports(userId).get(1).get("weight").getAsString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }


    @Test
    public void theTappedScaleStaysMarkedWhenAnotherScaleIsHeard() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BodySaidActivity scale = Robolectric.setupActivity(BodySaidActivity.class);
        ListView list = scale.findViewById(R.id.act_blu_scanning_result_list_view);
        scale.getAicareDevice(new BroadData("0C:61:CF:33:44:55"));
        // Lays out the list so getChildAt(0) returns the first row for the tap.
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Another scale is heard, then the tapped one again. The repeated address must not add a
        // row, so there are two rows in all.
        scale.getAicareDevice(new BroadData("0C:61:CF:00:00:01"));
        scale.getAicareDevice(new BroadData("0C:61:CF:33:44:55"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            String mac = ((TextView) list.getChildAt(i).findViewById(R.id.item_bluetooth_mac)).getText().toString();
            String bind = ((TextView) list.getChildAt(i).findViewById(R.id.item_bluetooth_binding_btn)).getText().toString();
            // Only the tapped address keeps the connected label, and the other row shows the bind
            // label.
            assertEquals(mac, mac.equals("0C:61:CF:33:44:55") ? "已连接" : "点击绑定", bind);
        }
    }
}
