/*
 * Seeds medication records through the app's network calls, then drives the add-medication form,
 * opened from the quick-add menu or with a record to edit, and checks the user's records in the
 * test backend. medicines() turns each record into a string of name, quantity with unit, and start
 * time, so one list comparison checks every field.
 */
package norbelor.com.dialoganimation;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.commonlib.bean.PharmacyBean;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.TimeUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hesbackend.HealthRecords;
import norbelor.com.dialoganimation.pharmacy.AddPharmacyActivity;
import testsupport.Await;

import static testsupport.Views.*;
import static norbelor.com.dialoganimation.QuickAddTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a medication record, copying a recent one, and edit one. */
@RunWith(RobolectricTestRunner.class)
public class PharmacyTest {

    /**
     * Keeps only this user's medicines, in the store's map order; the expected lists assume that
     * order is the order they were added.
     */
    private static List<String> medicines(int user) {
        List<String> list = new ArrayList<>();
        for (HealthRecords.Medicine medicine : records().medicines.values()) {
            if (medicine.userId == user) {
                // Formats the time with the app's own formatter, so the time shown in the form can
                // be compared as a string.
                list.add(medicine.medicineName + " " + medicine.quantity + medicine.unit + " " + TimeUtils.changeToTimeYMDHm(medicine.startAt));
            }
        }
        return list;
    }

    private static void addMedicine(int user, String name, int count, String unit) throws Exception {
        boolean[] done = {false};
        // A fixed start time keeps the expected strings stable; the wait is needed because the
        // request completes asynchronously.
        NetworkManager.addPharmacy(user, name, count, unit, "2024-03-01 08:00:00", answer(response -> done[0] = true));
        Await.until(() -> done[0]);
    }

    @Test
    public void addsAMedicationCopiedFromARecentOneFromTheMenu() throws Exception {
        int user = login();
        addMedicine(user, "二甲双胍", 1, "片");
        addMedicine(user, "阿司匹林", 2, "粒");
        DialogAnimationActivity menu = Robolectric.buildActivity(DialogAnimationActivity.class).setup().get();
        tapTile(menu, R.id.image_add_medication);
        // The menu starts the form after its animation, so the wait is for the request to be
        // queued before its intent is peeked.
        Await.until(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
        // Kept to send the form's result back to the menu under the matching request.
        Intent intent = shadowOf(menu).peekNextStartedActivityForResult().intent;
        AddPharmacyActivity form = next(menu, AddPharmacyActivity.class);
        RecyclerView recent = form.findViewById(R.id.activity_add_pharmacy_recycler_view);
        awaitRows(recent, 2);
        // Each recent row shows a name and an amount, so two rows give four texts.
        assertEquals(Arrays.asList("二甲双胍", "1片", "阿司匹林", "2粒"), texts(recent));
        row(recent, "阿司匹林").performClick();
        // Copying a recent record keeps its name and amount, but the form's own time goes into the
        // new record, so it is captured for the expected third entry.
        String time = ((TextView) form.findViewById(R.id.activity_add_pharmacy_fill_date)).getText().toString();
        titleRight(form).performClick();

        Await.until(form::isFinishing);
        assertEquals("添加用药成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("二甲双胍 1片 2024年03月01日 08:00", "阿司匹林 2粒 2024年03月01日 08:00", "阿司匹林 2粒 " + time), medicines(user));
        // Once the form's result is delivered, the menu sets result 1 and finishes.
        shadowOf(menu).receiveResult(intent, shadowOf(form).getResultCode(), null);
        assertEquals(1, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void editsAMedicationRecord() throws Exception {
        int user = login();
        addMedicine(user, "二甲双胍", 1, "片");
        // the record as the medication page has it
        PharmacyBean[] page = {null};
        // Fetches the user's medications the way the medication page does, so the extra holds the
        // same bean it would pass.
        NetworkManager.pharmacy(user, 0, 0, 10, answer(response -> page[0] = new Gson().fromJson(response, PharmacyBean.class)));
        Await.until(() -> page[0] != null);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddPharmacyActivity.class).putExtra("content", page[0].getContent().get(0));
        AddPharmacyActivity form = Robolectric.buildActivity(AddPharmacyActivity.class, edit).setup().get();
        assertEquals("二甲双胍", ((EditText) form.findViewById(R.id.activity_add_pharmacy_fill_name)).getText().toString());
        ((EditText) form.findViewById(R.id.activity_add_pharmacy_fill_count)).setText("2");
        titleRight(form).performClick();

        Await.until(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Editing replaces the record rather than adding one, so the user still has a single
        // entry.
        assertEquals(Arrays.asList("二甲双胍 2片 2024年03月01日 08:00"), medicines(user));
    }
}
