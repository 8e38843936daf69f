/*
 * Robolectric tests of the diary page and its meal and exercise detail screens, over a day built
 * through the app's own network calls. section picks a child of the diary's main column by index:
 * 1 to 3 are breakfast, lunch and dinner and 5 is exercise, as the checks show. shown joins that
 * section's header total with its tag texts. open waits for the exercise total so each test starts
 * from a loaded diary. today reads the stored diary back from the backend store to check what the
 * screens saved.
 */
package com.belnelio.healthrecordlib;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.healthrecordlib.diary.DiaryFragment;
import com.belnelio.healthrecordlib.diary.MealDetailsActivity;
import com.belnelio.healthrecordlib.diary.sportDetails.SportDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hesbackend.HealthRecords;
import norbelor.com.dialoganimation.drink.FoodDetailsActivity;
import testsupport.Await;

import static com.belnelio.healthrecordlib.HealthRecordTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.find;
import static testsupport.Views.texts;

/** The day's diary, one meal's and the exercise's records, deleting one, saving the remark. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    private static View section(DiaryFragment diary, int index) {
        return ((ViewGroup) diary.getView().findViewById(R.id.ll_fragment_diary)).getChildAt(index);
    }

    /** A section's "eaten/burned" text and its tags. */
    private static String shown(DiaryFragment diary, int index) {
        ViewGroup section = (ViewGroup) section(diary, index);
        // The header's fourth child holds the total text. The tags come from the section's second
        // child and are appended as a list in its toString form, e.g. "[馒头, 鸡蛋]".
        return ((TextView) ((ViewGroup) section.getChildAt(0)).getChildAt(3)).getText() + " " + texts(section.getChildAt(1));
    }

    private static HealthRecords.Diary today(int user) throws Exception {
        // Gets today's diary id through the same call the diary page makes, then reads that diary
        // from the store.
        return store().healthRecords.diaries.get(diary(user, System.currentTimeMillis()));
    }

    /** A user who had steamed bun and egg for breakfast, rice for dinner and walked today, and milk at lunch yesterday. */
    private static int day() throws Exception {
        int user = login();
        long now = System.currentTimeMillis();
        // Meal 1 gets foods 2 and 7 at one portion each, 223 and 72 kcal as the later checks show.
        // Meal 3 gets two portions of food 1 at 174 kcal each. Then come 90 minutes of sport 1 for
        // 360 kcal. Yesterday's lunch, food 10, is 135 kcal.
        eat(user, now, 1, 2, 1);
        eat(user, now, 1, 7, 1);
        eat(user, now, 3, 1, 2);
        exercise(user, 1);
        eat(user, now - DAY, 2, 10, 1);
        return user;
    }

    private static DiaryFragment open(int user) throws Exception {
        DiaryFragment diary = new DiaryFragment();
        host(diary);
        // The diary fills in asynchronously. Waiting on a prefix of the exercise total lets its
        // unit and tags be checked separately later.
        Await.until(() -> shown(diary, 5).startsWith("已消耗：360"));
        return diary;
    }

    @Test
    public void showsTheDaysMealsAndExerciseAndStepsThroughDays() throws Exception {
        DiaryFragment diary = open(day());
        // 295 = 223 + 72 and 348 = 2 × 174. Today's lunch is empty because the milk was eaten
        // yesterday.
        assertEquals("已摄入：295千卡 [馒头, 鸡蛋]", shown(diary, 1));
        assertEquals("已摄入：0千卡 []", shown(diary, 2));
        assertEquals("已摄入：348千卡 [米饭]", shown(diary, 3));
        assertEquals("已消耗：360千卡 [快走]", shown(diary, 5));

        View right = diary.getView().findViewById(R.id.iv_diary_right);
        right.performClick();
        // On today the right arrow moves nowhere and only shows a toast.
        assertEquals("已经是今天的日记了", ShadowToast.getTextOfLatestToast());
        diary.getView().findViewById(R.id.iv_diary_left).performClick();
        // Yesterday's lunch holds the 135 kcal milk and its breakfast is empty. The right arrow
        // then returns to today's totals.
        Await.until(() -> shown(diary, 2).startsWith("已摄入：135"));
        assertEquals("已摄入：0千卡 []", shown(diary, 1));
        right.performClick();
        Await.until(() -> shown(diary, 1).equals("已摄入：295千卡 [馒头, 鸡蛋]"));
    }

    @Test
    public void foodAddedOnAnEarlierDayGoesToThatDaysDiary() throws Exception {
        int user = day();
        DiaryFragment diary = open(user);
        diary.getView().findViewById(R.id.iv_diary_left).performClick();
        Await.until(() -> shown(diary, 2).startsWith("已摄入：135"));
        diary.getView().findViewById(R.id.fragment_diary_lunch_add).performClick();
        // The test does not run the food library. It takes the meal type the library was given and
        // starts the details screen with that type and food 1.
        Intent library = shadowOf(diary.getActivity()).getNextStartedActivity();
        // the library hands its rice on to the details screen
        FoodDetailsActivity rice = Robolectric.buildActivity(FoodDetailsActivity.class, new Intent(diary.getActivity(), FoodDetailsActivity.class)
                .putExtra("FOODDRINKID", 1).putExtra("dietType", library.getIntExtra("dietType", 0))).setup().get();
        Await.until(() -> ((TextView) rice.findViewById(R.id.activity_food_details_name)).getText().length() > 0);
        // Adding asks for a portion count in a dialog. One portion is entered and confirmed, and
        // the screen finishes once the record is saved.
        rice.findViewById(R.id.food_details_add).performClick();
        ((EditText) dialog().findViewById(R.id.edit)).setText("1");
        dialog().findViewById(R.id.tv_sure).performClick();
        Await.until(rice::isFinishing);
        List<String> lunch = new ArrayList<>();
        // Read back from yesterday's diary, whose lunch (type 2) now holds the earlier milk
        // followed by the new rice.
        for (HealthRecords.DietRecord record : store().healthRecords.diaries.get(diary(user, System.currentTimeMillis() - DAY)).dietRecords) {
            lunch.add(record.type + " " + record.diet);
        }
        assertEquals(Arrays.asList("2 牛奶", "2 米饭"), lunch);
    }

    @Test
    public void aMealShowsItsRecordsAgainstItsShareOfTheTargetAndDeletesOne() throws Exception {
        int user = day();
        DiaryFragment diary = open(user);
        FragmentActivity host = diary.getActivity();
        section(diary, 1).performClick();
        MealDetailsActivity meal = next(host, MealDetailsActivity.class);
        ViewGroup rows = meal.findViewById(R.id.recyclerView);
        Await.until(() -> rows.getChildCount() == 2);
        find(screen(meal), "早餐");
        assertEquals(Arrays.asList("馒头", "在家就餐", "1.0份", "编辑", "删除", "鸡蛋", "在家就餐", "1.0份", "编辑", "删除"), texts(rows));
        assertEquals("295", ((TextView) meal.findViewById(R.id.tv_meal_details_total)).getText().toString());
        // The target is 600 because breakfast's share is 30% of the 2000 kcal daily target set at
        // login.
        assertEquals("600", ((TextView) meal.findViewById(R.id.tv_meal_details_nomal)).getText().toString());

        // Row 1 is the egg. After the delete is confirmed, the stored diary keeps the bun and
        // dinner's rice, and both the total here and the diary's breakfast drop to 223.
        rows.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        find(dialog(), "确认").performClick();
        Await.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("馒头", "米饭"), names(today(user).dietRecords));
        assertEquals("223", ((TextView) meal.findViewById(R.id.tv_meal_details_total)).getText().toString());
        Await.until(() -> shown(diary, 1).equals("已摄入：223千卡 [馒头]"));
    }

    private static List<String> names(List<HealthRecords.DietRecord> records) {
        List<String> names = new ArrayList<>();
        records.forEach(record -> names.add(record.diet));
        return names;
    }

    @Test
    public void theExerciseShowsItsRecordsAndDeletesOne() throws Exception {
        int user = day();
        DiaryFragment diary = open(user);
        section(diary, 5).performClick();
        SportDetailsActivity sport = next(diary.getActivity(), SportDetailsActivity.class);
        ViewGroup rows = sport.findViewById(R.id.recyclerView_meal_details_sport);
        Await.until(() -> rows.getChildCount() == 1);
        // The one exercise record shows the sport, 360 kcal and its 90 minutes written as hours
        // and minutes.
        assertTrue(texts(rows).containsAll(Arrays.asList("快走", "360千卡", "1小时30分")));

        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        find(dialog(), "确定").performClick();
        // Waits for both the stored record to go and the empty image to show. Pressing back then
        // returns result code 1 to the caller.
        Await.until(() -> today(user).sportRecords.isEmpty() && sport.findViewById(R.id.iv_meal_details_empty).getVisibility() == View.VISIBLE);
        sport.onBackPressed();
        assertEquals(1, shadowOf(sport).getResultCode());
    }

    @Test
    public void savesTheDaysDietAndExerciseRemarks() throws Exception {
        int user = day();
        DiaryFragment diary = open(user);
        section(diary, 3).performClick();
        MealDetailsActivity meal = next(diary.getActivity(), MealDetailsActivity.class);
        ((EditText) meal.findViewById(R.id.meal_details_edit)).setText("晚饭吃多了");
        find(screen(meal), "保存").performClick();
        Await.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The dinner remark is stored as the day's dietComment.
        assertEquals("晚饭吃多了", today(user).dietComment);

        section(diary, 5).performClick();
        SportDetailsActivity sport = next(diary.getActivity(), SportDetailsActivity.class);
        EditText remark = sport.findViewById(R.id.meal_details_edit);
        remark.setText("走得很轻松");
        find(screen(sport), "保存").performClick();
        Await.until(() -> "走得很轻松".equals(today(user).sportComment));
        // The exercise remark goes to sportComment and leaves the dinner remark as it was.
        assertEquals("晚饭吃多了", today(user).dietComment);

        // the reloaded diary opens it again with the saved remark, and there is nothing to save
        Intent[] opened = {null};
        // Each click starts a new intent. The loop keeps clicking until the diary has reloaded and
        // the intent carries the saved remark in its MEALTEXT extra, and it keeps that last intent
        // to build the screen from.
        Await.until(() -> {
            section(diary, 5).performClick();
            opened[0] = shadowOf(diary.getActivity()).getNextStartedActivity();
            return "走得很轻松".equals(opened[0].getStringExtra(DiaryFragment.MEALTEXT));
        });
        SportDetailsActivity again = Robolectric.buildActivity(SportDetailsActivity.class, opened[0]).setup().get();
        assertEquals("走得很轻松", ((EditText) again.findViewById(R.id.meal_details_edit)).getText().toString());
        // With the remark unchanged, the save button is absent.
        assertTrue(!texts(screen(again)).contains("保存"));
    }
}
