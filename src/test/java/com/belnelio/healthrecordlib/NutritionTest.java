/*
 * Robolectric tests of the nutrition analysis screen by day and by week, with its kcal-by-meal and
 * macro views, the marks on meals over their share of the target, and sharing. analysis seeds
 * today with soy milk at two meals and opens the screen on the current time. rows and shows read
 * what the open view displays, and the tests wait on them because data loads asynchronously. The
 * Calls rule records requests, so tests can check which start dates the screen asked for.
 */
package com.belnelio.healthrecordlib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.healthrecordlib.diary.CheckTheNutritionalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import testsupport.Await;
import testsupport.Calls;

import static com.belnelio.healthrecordlib.HealthRecordTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.find;

/** The nutrition analysis by day and week, kcal by meal and macros, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class NutritionTest {

    /** Soy milk today: one portion (40 kcal) at breakfast, three at lunch. */
    private static CheckTheNutritionalActivity analysis(float target) throws Exception {
        // The target is committed after login so it replaces login's 2000 kcal default. Food 11 is
        // 40 kcal a portion, so breakfast holds 40 kcal, lunch 120 and the day 160.
        int user = login();
        PreferencesUtil.commit("standardInCalories", target);
        eat(user, System.currentTimeMillis(), 1, 11, 1);
        eat(user, System.currentTimeMillis(), 2, 11, 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckTheNutritionalActivity.class)
                .putExtra("time", System.currentTimeMillis());
        return Robolectric.buildActivity(CheckTheNutritionalActivity.class, intent).setup().get();
    }

    /** The share (and amount) text of each row of the page shown. */
    private static List<String> rows(CheckTheNutritionalActivity analysis) {
        ViewGroup rows = analysis.findViewById(R.id.linearLayout_drink);
        List<String> shares = new ArrayList<>();
        // Reads every second child, starting at 0, and skips hidden rows. The list therefore
        // follows the view shown: four meals on the kcal view, three macros on the macro view.
        for (int i = 0; i < rows.getChildCount(); i += 2) {
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                shares.add(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(2)).getText().toString());
            }
        }
        return shares;
    }

    private static boolean shows(CheckTheNutritionalActivity analysis, String total) {
        TextView shown = analysis.findViewById(R.id.tvTotalData);
        // The total counts only once the scroll view is visible. A missing total view counts as
        // not shown instead of throwing.
        return analysis.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE && shown != null && shown.getText().toString().equals(total);
    }

    @Rule
    public final Calls calls = new Calls();

    @Test
    public void showsTheDayAndWeekByMealAndByMacro() throws Exception {
        CheckTheNutritionalActivity analysis = analysis(2000);
        Await.until(() -> shows(analysis, "总摄入量:160千卡"));
        // Shares of the 160 kcal total: 40 is 25% and 120 is 75%. The last two meals are empty.
        assertEquals(Arrays.asList("25%(40千卡)", "75%(120千卡)", "0%(0千卡)", "0%(0千卡)"), rows(analysis));
        assertEquals("推荐摄入量：2000千卡", ((TextView) analysis.findViewById(R.id.tvNomalData)).getText().toString());

        analysis.findViewById(R.id.activity_check_the_macro_amount_nutrition).performClick();
        Await.until(() -> rows(analysis).size() == 3 && rows(analysis).get(0).endsWith("(12克)"));
        // The macros sum to 37 g: 12/37 is 32.43%, 7/37 is 18.92% and 18/37 is 48.65%, each
        // rounded to two places.
        assertEquals(Arrays.asList("32.43%(12克)", "18.92%(7克)", "48.65%(18克)"), rows(analysis));
        assertTrue(shows(analysis, "总摄入量:160千卡"));
        // each page asks only for the day that it shows, so no other day's answer can win
        assertEquals(Collections.singleton(date(System.currentTimeMillis())), new HashSet<>(calls.values("/nutrition/", "startAt")));

        analysis.findViewById(R.id.activity_check_the_nutritional_week).performClick();
        Await.until(() -> analysis.findViewById(R.id.fragment_week_macro_amount_nutrition_combinechart) != null
                && rows(analysis).get(0).endsWith("(12克)"));
        analysis.findViewById(R.id.activity_check_the_nutritional_kilocalorie).performClick();
        Await.until(() -> analysis.findViewById(R.id.fragment_week_kilocalorie_combinechart) != null
                && rows(analysis).get(1).equals("75%(120千卡)"));
        assertEquals("25%(40千卡)", rows(analysis).get(0));

        analysis.findViewById(R.id.activity_check_the_nutritional_day).performClick();
        Await.until(() -> shows(analysis, "总摄入量:160千卡"));
        analysis.findViewById(R.id.left_return).performClick();
        // Yesterday has no food, so the empty image shows and the share button is hidden.
        Await.until(() -> analysis.findViewById(R.id.iv_empty_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, analysis.findViewById(R.id.tv_share).getVisibility());

        // a week back, two portions at dinner only: the day moved back, then the week opened
        long weekAgo = System.currentTimeMillis() - 7 * DAY;
        // Dinner, two portions, 80 kcal, a week back. It is saved after the screen opened, so it
        // is loaded only once the screen moves to that day.
        eat(PreferencesUtil.getInt("user_id", 0), weekAgo, 3, 11, 2);
        // Six more clicks after the earlier one leave the screen seven days back. Each click waits
        // until the arrow is enabled again before the next one.
        for (int day = 2; day <= 7; day++) {
            analysis.findViewById(R.id.left_return).performClick();
            Await.until(() -> analysis.findViewById(R.id.left_return).isEnabled());
        }
        // Clearing the record leaves only the week view's requests for the check below.
        calls.clear();
        analysis.findViewById(R.id.activity_check_the_nutritional_week).performClick();
        Await.until(() -> analysis.findViewById(R.id.fragment_week_kilocalorie_combinechart) != null
                && rows(analysis).get(2).equals("100%(80千卡)"));
        // That week holds only this dinner, so dinner is 100% of its 80 kcal.
        assertEquals(Arrays.asList("0%(0千卡)", "0%(0千卡)", "100%(80千卡)", "0%(0千卡)"), rows(analysis));
        Calendar monday = Calendar.getInstance();
        // The first day of the week is set before DAY_OF_WEEK so the day maps to the Monday of its
        // own week. A Sunday moves back six days; with Sunday as the first day it would move
        // forward to the next Monday.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.setTimeInMillis(weekAgo);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat shown = new SimpleDateFormat("yyyy年MM月dd日");
        String week = shown.format(monday.getTime());
        assertEquals(Collections.singleton(date(monday.getTimeInMillis())), new HashSet<>(calls.values("/nutrition/", "startAt")));
        // Six days after Monday is Sunday, and the title joins the two dates with a dash.
        monday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(week + "-" + shown.format(monday.getTime()), ((TextView) analysis.findViewById(R.id.txt)).getText().toString());
    }

    @Test
    public void marksMealsAboveTheirShareOfTheTarget() throws Exception {
        // lunch is above 40% of 250 kcal, breakfast below 30%
        CheckTheNutritionalActivity analysis = analysis(250);
        Await.until(() -> shows(analysis, "总摄入量:160千卡"));
        ViewGroup rows = analysis.findViewById(R.id.linearLayout_drink);
        // Rows 0 and 2 are breakfast and lunch, and a row's fourth child is its mark. Breakfast's
        // 40 kcal is under 75, which is 30% of 250. Lunch's 120 kcal is over 100, which is 40% of
        // 250.
        assertEquals(View.GONE, ((ViewGroup) rows.getChildAt(0)).getChildAt(3).getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) rows.getChildAt(2)).getChildAt(3).getVisibility());
        assertEquals(0xFFF56C6C, ((TextView) ((ViewGroup) rows.getChildAt(2)).getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void sharesAScreenshotToQQ() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing the package lets the share dialog offer that app. The storage permissions are
        // granted before the screen opens and takes the screenshot.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CheckTheNutritionalActivity analysis = analysis(2000);
        Await.until(() -> shows(analysis, "总摄入量:160千卡"));

        analysis.findViewById(R.id.tv_share).performClick();
        find(dialog(), "QQ").performClick();
        Await.until(() -> shadowOf(analysis).peekNextStartedActivity() != null);
        Intent shared = shadowOf(analysis).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mobileqq", shared.getPackage());
        // The shared stream points at the written screenshot file, which must be non-empty.
        assertTrue(new File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void theWeekOfADayElevenWeeksBackIsShown() throws Exception {
        login();
        // 77 days is eleven weeks back. That day has no food, so the screen first shows the empty
        // image.
        long day = System.currentTimeMillis() - 77 * DAY;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckTheNutritionalActivity.class).putExtra("time", day);
        CheckTheNutritionalActivity analysis = Robolectric.buildActivity(CheckTheNutritionalActivity.class, intent).setup().get();
        Await.until(() -> analysis.findViewById(R.id.iv_empty_data).getVisibility() == View.VISIBLE);
        calls.clear();
        analysis.findViewById(R.id.activity_check_the_nutritional_week).performClick();
        Await.until(() -> analysis.findViewById(R.id.fragment_week_kilocalorie_combinechart) != null);
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.setTimeInMillis(day);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Even that far back, the week view asks for data starting from the Monday of that week.
        assertEquals(Collections.singleton(date(monday.getTimeInMillis())), new HashSet<>(calls.values("/nutrition/", "startAt")));
    }
}
