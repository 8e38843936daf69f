/*
 * Records health measurements on the entry screen, reached either from the quick-add menu and the
 * item list or through the plug rules the home page uses. Saves are checked in the backend's
 * health records by user, as "item value source" strings. The gauge-based tests idle the main
 * looper for 300 ms after opening, so the gauge's starting value is in the text field before they
 * read or type.
 */
package norbelor.com.dialoganimation;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.commonlib.plug.master.IDialogAnimationPlugRules;
import com.belnelio.commonlib.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import hesbackend.HealthRecords;
import norbelor.com.dialoganimation.detection.DetectionActivity;
import norbelor.com.dialoganimation.detection.DetectionVariousWriteActivity;
import testsupport.Await;

import static testsupport.Views.*;
import static norbelor.com.dialoganimation.QuickAddTesting.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Touch.tap;

/** Record one of the 23 measurements on the gauge or by typing. */
@RunWith(RobolectricTestRunner.class)
public class DetectionTest {

    private static List<String> measurements(int user) {
        // Keeps only this user's records, in stored order, each as item id, value and source, so a
        // whole save is checked with one list comparison.
        List<String> list = new ArrayList<>();
        for (HealthRecords.Measurement measurement : records().measurements) {
            if (measurement.userId == user) {
                list.add(measurement.itemId + " " + measurement.val + " " + measurement.from);
            }
        }
        return list;
    }

    private static String text(DetectionVariousWriteActivity write, int id) {
        return ((TextView) write.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsATypedFastingGlucoseFromTheMenu() throws Exception {
        int user = login();
        PreferencesUtil.commit("height", "170");
        DialogAnimationActivity menu = Robolectric.buildActivity(DialogAnimationActivity.class).setup().get();
        tapTile(menu, R.id.image_add_check);
        DetectionActivity items = next(menu, DetectionActivity.class);
        RecyclerView list = items.findViewById(R.id.detection_recycler_view);
        // The item list fills asynchronously, so the test waits until the glucose row exists
        // before tapping it.
        Await.until(() -> texts(list).contains("空腹血糖"));
        tap(list, row(list, "空腹血糖"));
        DetectionVariousWriteActivity write = next(items, DetectionVariousWriteActivity.class);
        assertEquals("mmol/L", text(write, R.id.tv_detectionvarious_company));
        ((EditText) write.findViewById(R.id.et_detectionvarious_change)).setText("5.6");
        write.findViewById(R.id.activity_detection_various_write_data_sources).performClick();
        // The chosen source is saved as the record's "from", which shows as the last word of the
        // expected string.
        find(dialog(), "医院体检").performClick();
        // The title bar's right button saves, and the screen then finishes with a toast.
        titleRight(write).performClick();

        Await.until(write::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("FBG 5.6 医院体检"), measurements(user));
    }

    /** Opens an item's entry screen as the home page's shortcuts do, once its gauge is set (300 ms). */
    private static DetectionVariousWriteActivity shortcut(Activity home, String item) throws Exception {
        // Opens the screen through the plug rules, as the home page does, instead of starting it
        // directly. The item is passed as a numeric string.
        PlugManager.getInstance().getPlugRulesByType(5, IDialogAnimationPlugRules.class).goToDetectionVariousWrite(home, item);
        DetectionVariousWriteActivity write = next(home, DetectionVariousWriteActivity.class);
        // The gauge sets its starting value after a delay. Idling 300 ms puts that value in the
        // text field before the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return write;
    }

    @Test
    public void theGaugeStartsInTheNormalRangeAndTypingStopsAtItsTop() throws Exception {
        int user = login();
        // as the home page's shortcuts open it
        Activity home = Robolectric.setupActivity(Activity.class);
        // Item "5" is fasting glucose. It starts at 3.3, and typing 30 is cut down to the top of
        // the gauge, 25.0.
        DetectionVariousWriteActivity glucose = shortcut(home, "5");
        assertEquals("3.3", text(glucose, R.id.et_detectionvarious_change));
        ((EditText) glucose.findViewById(R.id.et_detectionvarious_change)).setText("30");
        assertEquals("25.0", text(glucose, R.id.et_detectionvarious_change));

        DetectionVariousWriteActivity pressure = shortcut(home, "0");
        // Saving without typing records the gauge's starting blood pressure of 140,90 with the
        // default source.
        titleRight(pressure).performClick();
        Await.until(pressure::isFinishing);
        assertEquals(Arrays.asList("BP 140,90 家庭自测"), measurements(user));
    }

    @Test
    public void aWaistHipRatioTakesTwoDecimals() throws Exception {
        int user = login();
        DetectionVariousWriteActivity ratio = shortcut(Robolectric.setupActivity(Activity.class), "17");
        ((EditText) ratio.findViewById(R.id.et_detectionvarious_change)).setText("0.85");
        // The ratio keeps two decimals, so 0.85 is neither rounded nor cut to one place.
        assertEquals("0.85", text(ratio, R.id.et_detectionvarious_change));
        titleRight(ratio).performClick();
        Await.until(ratio::isFinishing);
        assertEquals(Arrays.asList("YTB 0.85 家庭自测"), measurements(user));
    }

    @Test
    public void theHipGaugeOpensWhereTheDecimalSeparatorIsAComma() throws Exception {
        login();
        Locale before = Locale.getDefault();
        // Under a German default locale the decimal separator is a comma. The hip gauge must still
        // open with "86.7".
        Locale.setDefault(Locale.GERMANY);
        try {
            DetectionVariousWriteActivity hip = shortcut(Robolectric.setupActivity(Activity.class), "1");
            assertEquals("86.7", text(hip, R.id.et_detectionvarious_change));
        } finally {
            // Restores the default locale, so later tests in the same JVM keep the locale they
            // started with.
            Locale.setDefault(before);
        }
    }
}
