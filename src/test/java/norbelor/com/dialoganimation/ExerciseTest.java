/*
 * Drives the add-exercise form under Robolectric. Each picker screen is opened from a form row,
 * worked through its list, and its result is handed back to the form by hand with receiveResult.
 * The tests cover four paths: a full save started from the quick-add menu, the toast shown when
 * nothing is picked, the RPE explanation screen, and the heart-rate picker marking the range
 * chosen before. Every test starts with login(), which adds a fresh user to the test backend and
 * stores its id in preferences.
 */
package norbelor.com.dialoganimation;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belnelio.commonlib.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import hesbackend.HealthRecords;
import norbelor.com.dialoganimation.exercise.AddExerciseActivity;
import norbelor.com.dialoganimation.exercise.ChooseSportEventActivity;
import norbelor.com.dialoganimation.exercise.FatigueRatingActivity;
import norbelor.com.dialoganimation.exercise.HeartRateSelectActivity;
import norbelor.com.dialoganimation.exercise.RPESelfTiredActivity;
import testsupport.Await;

import static testsupport.Views.*;
import static norbelor.com.dialoganimation.QuickAddTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Touch.tap;

/** Add an exercise record with its pickers, and read what RPE means. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {

    /**
     * Drives one picker screen, given the picker activity and its list; it may throw so that the
     * waiting helpers can be called inside it.
     */
    interface Pick<A> {
        void on(A picker, RecyclerView list) throws Exception;
    }

    /** Opens the picker that the form's row starts, picks on its list, and hands its result back. */
    private static <A extends Activity> void pick(AddExerciseActivity form, int row, Class<A> type, Pick<A> pick) throws Exception {
        form.findViewById(row).performClick();
        // The started intent is only peeked here, because next() below takes it off the queue, and
        // receiveResult needs that same request intent to match the form's pending request.
        Intent intent = shadowOf(form).peekNextStartedActivityForResult().intent;
        A picker = next(form, type);
        RecyclerView list = picker.findViewById(R.id.common_recycler_view_no_delete);
        pick.on(picker, list);
        // The picker must have finished before its result code and data are copied, or an unset
        // result would be handed to the form.
        Await.until(picker::isFinishing);
        ShadowActivity shadow = shadowOf(picker);
        // Delivers the picker's result to the form as the system would on return; without it the
        // form's field for that row would not get the choice.
        shadowOf(form).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static void shown(RecyclerView list, String text) throws Exception {
        // Rows load asynchronously, so waiting for the text keeps a click from landing on a list
        // that is still empty.
        Await.until(() -> texts(list).contains(text));
    }

    @Test
    public void addsAnExerciseFromTheMenu() throws Exception {
        int user = login();
        DialogAnimationActivity menu = Robolectric.buildActivity(DialogAnimationActivity.class).setup().get();
        tapTile(menu, R.id.image_add_run);
        AddExerciseActivity form = next(menu, AddExerciseActivity.class);
        // The sport picker has two levels: clicking the category row fills the same list with its
        // sports, so there is a second wait for the sub-list.
        pick(form, R.id.activity_add_exercise_project, ChooseSportEventActivity.class, (sports, list) -> {
            shown(list, "有氧运动");
            row(list, "有氧运动").performClick();
            shown(list, "慢跑");
            row(list, "慢跑").performClick();
        });
        pick(form, R.id.activity_add_exercise_heart_rate, HeartRateSelectActivity.class, (rates, list) -> {
            shown(list, "120-140");
            tap(list, row(list, "120-140"));
        });
        pick(form, R.id.activity_add_exercise_rpe, RPESelfTiredActivity.class, (grades, list) -> {
            shown(list, "13 —— 有点吃力");
            tap(list, row(list, "13 —— 有点吃力"));
        });
        assertEquals("慢跑", ((TextView) form.findViewById(R.id.activity_add_exercise_project_txt)).getText().toString());
        // The form's RPE field keeps only the number, not the label that the picker row shows with
        // it.
        assertEquals("13", ((TextView) form.findViewById(R.id.activity_add_exercise_rpe_txt)).getText().toString());
        titleRight(form).performClick();

        // Saving finishes the form; waiting for that means the save has completed before the store
        // is read.
        Await.until(form::isFinishing);
        // The record is looked up by today's date string; index 0 works because this user's diary
        // is new and holds only this record.
        HealthRecords.SportRecord record = diary(user, TimeUtils.changeToTimeStrYear(System.currentTimeMillis() + "")).sportRecords.get(0);
        // no calories entered: an hour of jogging at its 420 kcal an hour
        assertEquals(Arrays.asList("慢跑", 420.0, "120-140", 13, 3600000L),
                Arrays.asList(record.name, record.calorie, record.heartRate, record.rpe, record.endAt - record.startAt));
    }

    @Test
    public void anExerciseNeedsItsSportHeartRateAndRpe() throws Exception {
        login();
        AddExerciseActivity form = Robolectric.setupActivity(AddExerciseActivity.class);
        // With no sport, heart rate or RPE chosen, saving shows a toast and the form stays open.
        titleRight(form).performClick();
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void theQuestionMarkExplainsRpe() throws Exception {
        login();
        AddExerciseActivity form = Robolectric.setupActivity(AddExerciseActivity.class);
        form.findViewById(R.id.activity_add_exercise_what_rpe).performClick();
        FatigueRatingActivity explanation = next(form, FatigueRatingActivity.class);
        // The explanation screen must show both the heading and the band for 12 to 14.
        assertTrue(texts(screen(explanation)).contains("什么是RPE"));
        assertTrue(texts(screen(explanation)).toString().contains("12-14：有点吃力"));
    }

    @Test
    public void theHeartRatePickerShowsAndKeepsTheChosenRange() throws Exception {
        login();
        AddExerciseActivity form = Robolectric.setupActivity(AddExerciseActivity.class);
        // Two rounds through the same picker: in the second, the row chosen in the first must
        // already be marked.
        for (int round = 0; round < 2; round++) {
            // The lambda needs an effectively final copy of the loop counter.
            final int r = round;
            pick(form, R.id.activity_add_exercise_heart_rate, HeartRateSelectActivity.class, (rates, list) -> {
                shown(list, "120-140");
                if (r == 1) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable, which is the
                    // mark on the chosen row.
                    assertTrue(find(list, "120-140").getCompoundDrawables()[2] != null);
                }
                tap(list, row(list, "120-140"));
            });
        }
        assertEquals("120-140", ((TextView) form.findViewById(R.id.activity_add_exercise_heart_rate_txt)).getText().toString());
    }
}
