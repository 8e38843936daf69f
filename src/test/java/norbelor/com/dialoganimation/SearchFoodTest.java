/*
 * Robolectric tests that drive the food and recipe search screen as a user would. Each test opens
 * the screen with intent extras, then either types a query or fills in the nutrient filter dialog.
 * It waits for the result list to fill, then checks its row texts, the screen that opens next, the
 * saved history or the toast shown. The search and filter results come from backend calls, so
 * every check of the list first waits for its rows.
 */
package norbelor.com.dialoganimation;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belnelio.commonlib.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import norbelor.com.dialoganimation.drink.FoodDetailsActivity;
import norbelor.com.dialoganimation.drink.SelectDrinkFoodActivity;
import norbelor.com.dialoganimation.utils.RightDialogSidePull;

import static testsupport.Views.*;
import static norbelor.com.dialoganimation.QuickAddTesting.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search foods or recipes by name with a history, and filter them by nutrient ranges. */
@RunWith(RobolectricTestRunner.class)
public class SearchFoodTest {

    /** The search screen of the library's tab (0 foods, 1 recipes), for lunch. */
    private static SelectDrinkFoodActivity search(int tab) {
        // The screen is started with 2 under "dietType1" and the tab under "dietType"; the first
        // test shows the 2 reaching the detail screen as "dietType".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDrinkFoodActivity.class)
                .putExtra("dietType1", 2).putExtra("dietType", tab);
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        return Robolectric.buildActivity(SelectDrinkFoodActivity.class, intent).setup().get();
    }

    @Test
    public void searchesFoodsByNameAndKeepsTheSearchInTheHistory() throws Exception {
        login();
        SelectDrinkFoodActivity search = search(0);
        EditText box = search.findViewById(R.id.edit_search);
        box.setText("鸡");
        // The query is sent as the keyboard's search editor action.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.search_history_recyclerView_list);
        // Waiting for two rows matters because the results arrive from a backend call after the
        // action returns.
        awaitRows(results, 2);
        assertEquals(Arrays.asList("鸡蛋", "鸡胸肉"), texts(results));
        row(results, "鸡胸肉").performClick();
        Intent chicken = next(search, FoodDetailsActivity.class).getIntent();
        // 8 is the id of the clicked row, and 2 is the meal value the search screen was opened
        // with.
        assertEquals(8, chicken.getIntExtra("FOODDRINKID", 0));
        assertEquals(2, chicken.getIntExtra("dietType", 0));

        // A fresh screen shows the earlier query in its history layout, and clicking that entry
        // runs the search again.
        SelectDrinkFoodActivity again = search(0);
        find(again.findViewById(R.id.flowLayout_ScienceMove_history), "鸡").performClick();
        RecyclerView found = again.findViewById(R.id.search_history_recyclerView_list);
        awaitRows(found, 2);
        again.findViewById(R.id.search_history_empty).performClick();
        // The null default makes this pass only when nothing is stored under the history key.
        assertEquals(null, PreferencesUtil.getString("KEY_DRINK_FOOD_HITSORY", null));
    }

    @Test
    public void filtersRecipesByRangesOnceTheOverlayIsAllowed() throws Exception {
        login();
        SelectDrinkFoodActivity search = search(1);
        search.findViewById(R.id.select_drink_screen).performClick();
        // Until overlays may be drawn, the filter button shows a dialog instead, and confirming it
        // starts the system overlay settings action.
        find(dialog(), "开启").performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(search).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        search.findViewById(R.id.select_drink_screen).performClick();
        RightDialogSidePull filter = (RightDialogSidePull) ShadowDialog.getLatestDialog();
        // The first index picks a nutrient row and the second a bound; row 0 gets 200 then 150, so
        // the lower bound is the larger one.
        filter.getEditTextId(0, 0).setText("200");
        filter.getEditTextId(0, 1).setText("150");
        // Row 2 gets only a lower bound, yet the filter still runs because row 0 has both bounds.
        filter.getEditTextId(2, 0).setText("20");
        filter.getTextId(1).performClick();
        RecyclerView results = search.findViewById(R.id.search_history_recyclerView_list);
        awaitRows(results, 1);
        assertEquals(Collections.singletonList("菠菜炒鸡胸"), texts(results));

        // the bounds entered the wrong way round come back in order
        search.findViewById(R.id.select_drink_screen).performClick();
        filter = (RightDialogSidePull) ShadowDialog.getLatestDialog();
        // Reopening the filter shows row 0's bounds swapped to 150 and 200.
        assertEquals("150", filter.getEditTextId(0, 0).getText().toString());
        assertEquals("200", filter.getEditTextId(0, 1).getText().toString());
    }

    @Test
    public void aFilterNeedsOneNutrientWithBothBounds() throws Exception {
        login();
        // Allowing overlays first makes the first click open the filter directly.
        ShadowSettings.setCanDrawOverlays(true);
        SelectDrinkFoodActivity search = search(0);
        search.findViewById(R.id.select_drink_screen).performClick();
        RightDialogSidePull filter = (RightDialogSidePull) ShadowDialog.getLatestDialog();
        // Row 1 has only a lower bound and row 3 only an upper one, so no nutrient has both and
        // the filter is refused with a toast.
        filter.getEditTextId(1, 0).setText("10");
        filter.getEditTextId(3, 1).setText("5");
        filter.getTextId(1).performClick();
        assertEquals("最大值和最小值同时上传", ShadowToast.getTextOfLatestToast());
    }
}
