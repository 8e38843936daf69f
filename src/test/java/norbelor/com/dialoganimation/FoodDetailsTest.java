/*
 * Opens the food details screen for a food or recipe id, with dietType 2 as the meal, adds it
 * through the amount sheet, and checks the diet record stored in the test backend. details()
 * builds the screen and waits until it has loaded, sheet() opens the add dialog, and enter() taps
 * options, types the amount, confirms and waits for the screen to finish. The tests cover portions
 * versus grams, records staying apart after a second login, recipe portions, editing a record from
 * the extras the diary page sends, a lone decimal point, and a failed load.
 */
package norbelor.com.dialoganimation;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.TimeUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import norbelor.com.dialoganimation.drink.AddFoodDialog;

import java.util.Arrays;

import hesbackend.HealthRecords;
import norbelor.com.dialoganimation.bean.DiaryDetailsData;
import norbelor.com.dialoganimation.drink.FoodDetailsActivity;
import norbelor.com.dialoganimation.drink.FoodDetailsInterFace;
import norbelor.com.dialoganimation.exercise.DiaryListParams;
import testsupport.Await;

import static testsupport.Views.*;
import static norbelor.com.dialoganimation.QuickAddTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A food's or recipe's nutrition, adding it to a meal, and editing a meal's record. */
@RunWith(RobolectricTestRunner.class)
public class FoodDetailsTest {
    /**
     * Today's date in the diary's date format, used to find the user's diary in the backend store.
     */
    private static final String TODAY = TimeUtils.changeToTimeStrYear(System.currentTimeMillis() + "");

    /** The details of a food (FOODDRINKID) or recipe (DIETMENUID), opened for lunch, loaded. */
    private static FoodDetailsActivity details(String key, int id) throws Exception {
        // dietType 2 is the meal that the sheet's title reports in the first test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodDetailsActivity.class)
                .putExtra(key, id).putExtra("dietType", 2);
        FoodDetailsActivity details = Robolectric.buildActivity(FoodDetailsActivity.class, intent).setup().get();
        // Both conditions must hold: the details have been drawn, and the shared diary data
        // reports itself current, so that an add acts on the loaded diary.
        Await.until(() -> text(details, R.id.activity_food_details_energy).length() > 0 && DiaryDetailsData.instance().isCurrent());
        return details;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads through the activity's decor view, so any view in its window can be found.
     */
    private static String text(FoodDetailsActivity details, int id) {
        return text(screen(details), id);
    }

    /** Taps add and gives the sheet that opens. */
    private static View sheet(FoodDetailsActivity details) throws Exception {
        details.findViewById(R.id.food_details_add).performClick();
        // The add button opens a dialog; dialog() waits until it shows and returns its decor view.
        return dialog();
    }

    /** Makes the taps given on the sheet, enters the amount and confirms. */
    private static void enter(FoodDetailsActivity details, View sheet, String amount, String... taps) throws Exception {
        for (String tap : taps) {
            // Options are found by their visible text and tapped before the amount is typed, so
            // the unit and place are set when the amount is confirmed.
            find(sheet, tap).performClick();
        }
        ((EditText) sheet.findViewById(R.id.edit)).setText(amount);
        sheet.findViewById(R.id.tv_sure).performClick();
        // Confirming saves and finishes the details screen; waiting for that means the backend
        // record exists when the test reads it.
        Await.until(details::isFinishing);
    }

    @Test
    public void addsPortionsOfAFoodEatenOutToTheMeal() throws Exception {
        int user = login();
        boolean[] updated = {false};
        // A one-element array lets the lambda set the flag; it is checked at the end to show the
        // listener ran after the add.
        FoodDetailsInterFace.instance().setOnDataUpdateListener(() -> updated[0] = true);
        FoodDetailsActivity rice = details("FOODDRINKID", 1);
        assertEquals("米饭", text(rice, R.id.activity_food_details_name));
        assertEquals("每100g热量116卡", text(rice, R.id.activity_food_details_energy));
        assertEquals("25.90g", text(rice, R.id.activity_food_details_car_weight));
        View sheet = sheet(rice);
        enter(rice, sheet, "2", "外出吃");
        // The sheet was kept, so its title can still be read after confirming; it shows today's
        // date and the meal.
        assertEquals(TimeUtils.getTimeStemp(System.currentTimeMillis(), "MM月dd日") + "/午餐", text(sheet, R.id.tv_dialog_title));
        assertEquals("每份", text(sheet, R.id.sum_hundred));

        HealthRecords.DietRecord record = diary(user, TODAY).dietRecords.get(0);
        // Two portions of rice weighing 300 g gives 150 g a portion, and 300 × 116 / 100 gives 348
        // kcal; addressType 2 comes from the eating-out option tapped in enter.
        assertEquals(Arrays.asList("米饭", 2, "quantity", 2.0, 300.0, 348.0, 2),
                Arrays.asList(record.diet, record.type, record.measureIndex, record.quantity, record.weight, record.energy, record.addressType));
        assertTrue(updated[0]);
    }

    @Test
    public void usersInTurnAddToTheirOwnDiaries() throws Exception {
        int first = login();
        FoodDetailsActivity rice = details("FOODDRINKID", 1);
        enter(rice, sheet(rice), "1");
        // another user logs in on the same phone, the app still running
        int second = login();
        FoodDetailsActivity bun = details("FOODDRINKID", 2);
        enter(bun, sheet(bun), "1");
        assertEquals("米饭", diary(first, TODAY).dietRecords.get(0).diet);
        assertEquals(1, diary(first, TODAY).dietRecords.size());
        assertEquals("馒头", diary(second, TODAY).dietRecords.get(0).diet);
    }

    @Test
    public void foodsAreAddedByGramsOrPortionsAndRecipesByPortions() throws Exception {
        int user = login();
        FoodDetailsActivity rice = details("FOODDRINKID", 1);
        enter(rice, sheet(rice), "50", "按克");
        FoodDetailsActivity recipe = details("DIETMENUID", 1);
        assertEquals("每份热量174卡", text(recipe, R.id.activity_food_details_energy));
        assertEquals(Arrays.asList("西红柿", "150.0g", "鸡蛋", "100.0g"), texts(recipe.findViewById(R.id.recyclerView)));
        View sheet = sheet(recipe);
        enter(recipe, sheet, "1.5");
        // For a recipe the grams option is hidden, so the amount can only be entered in portions.
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.add_food_gram).getVisibility());

        HealthRecords.DietRecord grams = diary(user, TODAY).dietRecords.get(0);
        // 50 g at 116 kcal per 100 g gives 58 kcal; the quantity 0.33 is 50 / 150 g a portion,
        // rounded to two places.
        assertEquals(Arrays.asList("weight", 50.0, 0.33, 58.0), Arrays.asList(grams.measureIndex, grams.weight, grams.quantity, grams.energy));
        HealthRecords.DietRecord portions = diary(user, TODAY).dietRecords.get(1);
        // A portion of the recipe weighs 250 g (150 g + 100 g of ingredients), so 1.5 portions
        // give 375 g, and 1.5 × 174 gives 261 kcal.
        assertEquals(Arrays.asList("番茄炒蛋", "quantity", 1.5, 375.0, 261.0), Arrays.asList(portions.diet, portions.measureIndex, portions.quantity, portions.weight, portions.energy));
    }

    @Test
    public void editsTheAmountAndPlaceOfAMealRecord() throws Exception {
        int user = login();
        // Seeds one record: meal 2, diet id "1", 2 portions.
        addFood(user, TODAY, 2, "1", 2);
        // the meal's records as the diary page has them
        DiaryListParams[] day = {null};
        // Fetches the day through the app's own network call, so the extras carry the same bean
        // that the diary page would send.
        NetworkManager.getDiary(user, TODAY, answer(response -> day[0] = new Gson().fromJson(response, DiaryListParams.class)));
        Await.until(() -> day[0] != null);
        // Points the shared diary data at this diary before the screen opens, as it is when
        // editing from the diary page.
        DiaryDetailsData.instance().setDiary(day[0].getId(), TODAY);
        DiaryListParams.DietRecordsBean record = day[0].getDietRecords().get(0);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), FoodDetailsActivity.class)
                .putExtra("mealData", record).putExtra("position", 0).putExtra("addressType", record.getAddressType())
                .putExtra("dietType", 2).putExtra("dietRecords", record).putExtra("FOODDRINKID", record.getId());
        FoodDetailsActivity details = Robolectric.buildActivity(FoodDetailsActivity.class, edit).setup().get();
        // In edit mode the energy line is for the 150 g portion weight rather than per 100 g.
        assertEquals("每150g热量174千卡", text(details, R.id.activity_food_details_energy));
        View sheet = sheet(details);
        // The sheet opens filled with the record's quantity of 2.
        assertEquals("2", text(sheet, R.id.edit));
        enter(details, sheet, "80", "按克", "外出吃");

        // The edit returns result code 1 with the typed amount of 80 as num, type 0 after grams is
        // chosen, and the place tapped.
        assertEquals(1, shadowOf(details).getResultCode());
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(Arrays.asList(80.0, 0, 2), Arrays.asList(result.getDoubleExtra("num", 0), result.getIntExtra("type", -1), result.getIntExtra("addressType", 0)));
        HealthRecords.DietRecord stored = diary(user, TODAY).dietRecords.get(0);
        // 80 g at 116 kcal per 100 g gives 92.8 kcal.
        assertEquals(Arrays.asList("weight", 80.0, 92.8, 2), Arrays.asList(stored.measureIndex, stored.weight, stored.energy, stored.addressType));
    }

    @Test
    public void aLonePointIsNoAmount() throws Exception {
        login();
        FoodDetailsActivity rice = details("FOODDRINKID", 1);
        View sheet = sheet(rice);
        ((EditText) sheet.findViewById(R.id.edit)).setText(".");
        sheet.findViewById(R.id.tv_sure).performClick();
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!rice.isFinishing());
    }

    @Test
    public void addDoesNothingWhenTheDetailsFailedToLoad() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodDetailsActivity.class)
                .putExtra("FOODDRINKID", 999).putExtra("dietType", 2);
        FoodDetailsActivity none = Robolectric.buildActivity(FoodDetailsActivity.class, intent).setup().get();
        Await.until(() -> ShadowToast.shownToastCount() > 0);
        none.findViewById(R.id.food_details_add).performClick();
        // The add dialog must not open when no details were loaded.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AddFoodDialog));
    }
}
