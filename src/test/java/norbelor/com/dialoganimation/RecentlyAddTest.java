/*
 * Seeds three diet records on the two days before today, two for meal 2 and one for meal 1, then
 * opens recent additions for meal 2. It selects two rows, saves, and checks that home is started
 * and that today's diary gets both foods in the order they were tapped.
 */
package norbelor.com.dialoganimation;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.hesproject.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hesbackend.HealthRecords;
import norbelor.com.dialoganimation.drink.DrinkFoodRecentlyAddActivity;
import testsupport.Await;

import static testsupport.Views.*;
import static norbelor.com.dialoganimation.QuickAddTesting.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Re-add foods chosen among the meal's recent records, then go home. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyAddTest {

    @Test
    public void reAddsTheChosenRecentFoodsToTodaysMeal() throws Exception {
        int user = login();
        // One day in milliseconds, used to date the seeded records one and two days back.
        long day = 24 * 3600 * 1000L;
        addFood(user, TimeUtils.changeToTimeStrYear(System.currentTimeMillis() - 2 * day + ""), 2, "1", 1);
        addFood(user, TimeUtils.changeToTimeStrYear(System.currentTimeMillis() - day + ""), 2, "7", 2);
        addFood(user, TimeUtils.changeToTimeStrYear(System.currentTimeMillis() - day + ""), 1, "10", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrinkFoodRecentlyAddActivity.class).putExtra("dietType1", 2);
        DrinkFoodRecentlyAddActivity recent = Robolectric.buildActivity(DrinkFoodRecentlyAddActivity.class, intent).setup().get();
        RecyclerView list = recent.findViewById(R.id.recyclerView_recently_add_list);
        // Only meal 2 records are listed, so there are two rows out of three seeded records, with
        // yesterday's 2-portion record above the one from two days back.
        awaitRows(list, 2);
        assertEquals(Arrays.asList("鸡蛋", "在家就餐", "2份", "米饭", "在家就餐", "1份"), texts(list));
        row(list, "米饭").performClick();
        // Selecting a row changes the adapter; waiting until the update is applied lets row() find
        // the current view for the second tap.
        Await.until(() -> !list.hasPendingAdapterUpdates());
        row(list, "鸡蛋").performClick();
        titleRight(recent).performClick();

        Await.until(recent::isFinishing);
        // Saving finishes this screen and starts the app's main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(recent).getNextStartedActivity().getComponent().getClassName());
        List<String> added = new ArrayList<>();
        for (HealthRecords.DietRecord record : diary(user, TimeUtils.changeToTimeStrYear(System.currentTimeMillis() + "")).dietRecords) {
            added.add(record.diet + " " + record.quantity + " " + record.type);
        }
        // Each re-added record keeps its quantity and meal 2, and they are stored in tap order
        // rather than list order.
        assertEquals(Arrays.asList("米饭 1.0 2", "鸡蛋 2.0 2"), added);
    }
}
