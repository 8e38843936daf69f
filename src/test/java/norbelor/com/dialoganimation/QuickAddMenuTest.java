/*
 * Checks two quick-add menu paths. The food tile asks for the meal in a dialog and opens the
 * library for that meal. The measurement tile sends the user to the profile until a height is
 * stored in preferences.
 */
package norbelor.com.dialoganimation;

import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.userlib.personalInfo.PersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norbelor.com.dialoganimation.detection.DetectionActivity;
import norbelor.com.dialoganimation.drink.DrinkFoodLibraryActivity;
import testsupport.Await;

import static testsupport.Views.*;
import static norbelor.com.dialoganimation.QuickAddTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The animated quick-add menu, and its profile gate before a measurement. */
@RunWith(RobolectricTestRunner.class)
public class QuickAddMenuTest {

    @Test
    public void theFoodTileAsksForTheMealAndOpensTheLibraryForIt() throws Exception {
        login();
        DialogAnimationActivity menu = Robolectric.buildActivity(DialogAnimationActivity.class).setup().get();
        // After setup the menu's plus icon rests at -45 degrees.
        assertEquals(-45f, menu.findViewById(R.id.image_main_add).getRotation(), 0.1f);
        // tapTile idles the main looper for 600 ms, so the tile's delayed action runs.
        tapTile(menu, R.id.image_add_drink);
        find(dialog(), "午餐").performClick();
        DrinkFoodLibraryActivity library = next(menu, DrinkFoodLibraryActivity.class);
        // Choosing the lunch entry passes dietType 2 to the library.
        assertEquals(2, library.getIntent().getIntExtra("dietType", 0));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aMeasurementNeedsTheHeightOfTheProfile() throws Exception {
        login();
        DialogAnimationActivity menu = Robolectric.buildActivity(DialogAnimationActivity.class).setup().get();
        // Without a stored height, the tile shows a dialog instead of starting a measurement.
        menu.findViewById(R.id.image_add_check).performClick();
        find(dialog(), "去完善").performClick();
        next(menu, PersonalActivity.class);

        // Once a height is stored, the same tile opens the detection screen and the menu finishes.
        PreferencesUtil.commit("height", "170");
        tapTile(menu, R.id.image_add_check);
        next(menu, DetectionActivity.class);
        Await.until(menu::isFinishing);
    }
}
