/*
 * Opens the food library for meal 2 and walks both of its lists in one test: the recipes, a
 * pull-up that must leave the rows unchanged, then the categories and one category's foods. Each
 * row tap is checked by the extras on the details intent it starts: DIETMENUID for a recipe, and
 * FOODDRINKID along with the dietType carried through for a food.
 */
package norbelor.com.dialoganimation;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import norbelor.com.dialoganimation.drink.DrinkFoodLibraryActivity;
import norbelor.com.dialoganimation.drink.FoodDetailsActivity;
import norbelor.com.dialoganimation.drink.SecondFoodActivity;
import testsupport.Await;
import testsupport.Touch;

import static testsupport.Views.*;
import static norbelor.com.dialoganimation.QuickAddTesting.*;
import static org.junit.Assert.assertEquals;

/** Recipes, and foods by category, of the food library. */
@RunWith(RobolectricTestRunner.class)
public class FoodLibraryTest {

    @Test
    public void browsesRecipesAndTheFoodsOfACategory() throws Exception {
        login();
        Intent lunch = new Intent(RuntimeEnvironment.getApplication(), DrinkFoodLibraryActivity.class).putExtra("dietType", 2);
        DrinkFoodLibraryActivity library = Robolectric.buildActivity(DrinkFoodLibraryActivity.class, lunch).setup().get();
        RecyclerView list = library.findViewById(R.id.recyclerView_drink_food_list);
        // awaitRows waits until the adapter count and the laid-out children both match, so texts()
        // reads every row.
        awaitRows(list, 4);
        assertEquals(Arrays.asList("番茄炒蛋", "菠菜炒鸡胸", "燕麦牛奶粥", "黄瓜炒肉片"), texts(list));
        // pulling up for more finds none and keeps the rows as they are
        View layout = library.findViewById(R.id.common_smartrefresh_layout_no_delete);
        Touch.pullUp(layout);
        // Gives the load-more attempt time to start, so the second awaitRows does not pass on the
        // old layout alone.
        Thread.sleep(300);
        awaitRows(list, 4);
        assertEquals(Arrays.asList("番茄炒蛋", "菠菜炒鸡胸", "燕麦牛奶粥", "黄瓜炒肉片"), texts(list));
        row(list, "燕麦牛奶粥").performClick();
        // The third recipe in the list carries id 3 as DIETMENUID.
        assertEquals(3, next(library, FoodDetailsActivity.class).getIntent().getIntExtra("DIETMENUID", 0));

        // The category button refills the same list, so the wait is for a category name to appear.
        library.findViewById(R.id.activity_science_move_all_btn).performClick();
        Await.until(() -> texts(list).contains("谷薯类"));
        assertEquals(Arrays.asList("谷薯类", "蔬菜类", "肉蛋类", "饮品类"), texts(list));
        row(list, "蔬菜类").performClick();
        SecondFoodActivity vegetables = next(library, SecondFoodActivity.class);
        RecyclerView foods = vegetables.findViewById(R.id.common_recycler_view_no_delete);
        awaitRows(foods, 3);
        assertEquals(Arrays.asList("西红柿", "黄瓜", "菠菜"), texts(foods));
        row(foods, "菠菜").performClick();
        Intent spinach = next(vegetables, FoodDetailsActivity.class).getIntent();
        assertEquals(6, spinach.getIntExtra("FOODDRINKID", 0));
        // The meal the library was opened for reaches the details screen through the category
        // screen.
        assertEquals(2, spinach.getIntExtra("dietType", 0));
    }
}
