/*
 * Robolectric tests of the settings screen. They cover the edition switch, the schedule background
 * from stock pictures or the user's own photo, and the followed items. They also cover the cache
 * size and clear, the activity-announcement toggle (including when its upload fails) and the
 * instructions and about pages. Each test logs in a new account and checks results in up to three
 * places: the views, the preferences and the backend's User or file store. Backend calls are
 * asynchronous, so those checks sit behind Await.until. Started screens are rebuilt from the
 * intents the shadow recorded, through started or startedForResult.
 */
package com.belnelio.userlib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.bean.DrinkLibrary;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.userlib.set.AboutHESActivity;
import com.belnelio.userlib.set.InstructionsActivity;
import com.belnelio.userlib.set.ItemSettingActivity;
import com.belnelio.userlib.set.SetActivity;
import com.belnelio.userlib.set.healthShare_photo.ChooseSchedulePicActivity;
import com.belnelio.userlib.set.healthShare_photo.SchedulePicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import hesbackend.User;
import testsupport.Await;
import testsupport.TestApp;

import static com.belnelio.userlib.UserlibTesting.click;
import static com.belnelio.userlib.UserlibTesting.clickInDialog;
import static com.belnelio.userlib.UserlibTesting.login;
import static com.belnelio.userlib.UserlibTesting.photo;
import static com.belnelio.userlib.UserlibTesting.returnResult;
import static com.belnelio.userlib.UserlibTesting.startedForResult;
import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next recorded start, asserts it targets the given class, and builds that activity
     * from the very same intent.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The settings screen once the schedule background is to come from the given choice. */
    private static SetActivity scheduleBackgroundFrom(String choice) {
        // The permissions are granted before the screen is built, so any permission check made by
        // the dialog choices passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        set.findViewById(R.id.set_activity_schedule_background).performClick();
        clickInDialog(choice);
        return set;
    }

    @Test
    public void theEditionIsSwitched() throws Exception {
        User user = login("13900000167");
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        set.findViewById(R.id.set_activity_version).performClick();
        // One choice updates three places: the shown label and the stored preference at once, and
        // the backend's User afterwards.
        clickInDialog("母婴健康版");
        assertEquals("母婴健康版", text(set, R.id.version));
        assertEquals("母婴健康版", PreferencesUtil.getString("VERSION", ""));
        Await.until(() -> "母婴健康版".equals(user.version));
    }

    @Test
    public void aStockPhotoBecomesTheScheduleBackground() throws Exception {
        User user = login("13900000168");
        SchedulePicActivity pics = started(scheduleBackgroundFrom("图库"), SchedulePicActivity.class);
        RecyclerView grid = pics.findViewById(R.id.common_recycler_view_no_delete);
        // The stock pictures load asynchronously; the test waits until the adapter is set and all
        // four cells are laid out.
        Await.until(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
        // The second cell (index 1) is shown on the next screen as "2/4", a one-based position out
        // of four.
        grid.getChildAt(1).performClick();

        ChooseSchedulePicActivity choose = startedForResult(pics, ChooseSchedulePicActivity.class);
        assertEquals("2/4", text(choose, R.id.activity_choose_schedule_pic_certain));
        choose.findViewById(R.id.activity_choose_schedule_pic_choose).performClick();
        Await.until(choose::isFinishing);
        String url = PreferencesUtil.getString("user_schedule_background", "");
        // The chosen cell maps to schedule_2.png; the same URL must be in preferences, on the
        // backend User and as a file in the store.
        assertTrue(url, url.endsWith("/files/pic/schedule_2.png"));
        assertEquals(url, user.agendaBackgroundImageUrl);
        assertNotNull(TestApp.backend().store().file("pic/schedule_2.png"));
    }

    @Test
    public void anOwnPhotoBecomesTheScheduleBackground() throws Exception {
        User user = login("13900000268");
        SetActivity set = scheduleBackgroundFrom("从相册选择");
        // Returns result code 21 with the path of a real PNG, the way the photo picker does.
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivityForResult().intent, 21,
                new Intent().putExtra("path", photo()));
        // The upload ends with a URL under QINIU_FILE_URL on the User, and the preference is then
        // set to that same URL; each step is awaited in turn.
        Await.until(() -> user.agendaBackgroundImageUrl.startsWith(HESConstans.QINIU_FILE_URL));
        Await.until(() -> user.agendaBackgroundImageUrl.equals(PreferencesUtil.getString("user_schedule_background", "")));
    }

    @Test
    public void followedItemsAreChosenAndUploaded() throws Exception {
        User user = login("13900000169");
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        set.findViewById(R.id.set_activity_item_setting).performClick();
        ItemSettingActivity items = startedForResult(set, ItemSettingActivity.class);
        RecyclerView list = items.findViewById(R.id.item_set_activity_recyclerview);
        // Taps the text of the third row; its item id is DrinkLibrary.dataScale[2], which must
        // become the stored item and the first followed item.
        tap(list, list.getChildAt(2).findViewById(R.id.item_setting_recycler_view_txt));
        click(items, "选择");
        Await.until(items::isFinishing);
        assertEquals(DrinkLibrary.dataScale[2], PreferencesUtil.getString("item_id", ""));
        assertEquals(DrinkLibrary.dataScale[2], user.attentionItems.get(0).itemId);
        // The result is returned before going back, so pressing back finishes the screen with
        // HEALTHRECORED as its result code.
        returnResult(set, items);
        set.onBackPressed();
        assertEquals("the board reloads its items", SetActivity.HEALTHRECORED, shadowOf(set).getResultCode());
    }

    @Test
    public void theCacheSizeIsShownAndCleared() throws Exception {
        login("13900000170");
        File dir = new File(HESConstans.PDF_PATH);
        dir.mkdirs();
        // 2048 zero bytes are written before the screen is built, so the size it reads is 2048 /
        // 1024 = 2, shown as "2KB".
        try (FileOutputStream out = new FileOutputStream(new File(dir, "report.pdf"))) {
            out.write(new byte[2048]);
        }
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        assertEquals("2KB", text(set, R.id.tv_set_cache));
        set.findViewById(R.id.set_activity_clear_cache).performClick();
        clickInDialog("清空本地数据");
        assertEquals("0B", text(set, R.id.tv_set_cache));
        // Clearing empties the folder but leaves it in place, since list() returns an empty array,
        // not null.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void eventAnnouncementsAreSwitchedOnByTheFirstToggle() throws Exception {
        User user = login("13900000171");
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        // Each click flips the setting, first on and then off again. Both the backend User and the
        // preference follow every flip.
        set.findViewById(R.id.set_activity_receive_trailer).performClick();
        Await.until(() -> user.receiveActivityTrailer);
        assertTrue(PreferencesUtil.getBoolean("KEY_OPEN_ACTIVITY_RECEIVE", false));
        set.findViewById(R.id.set_activity_receive_trailer).performClick();
        Await.until(() -> !user.receiveActivityTrailer);
        assertFalse(PreferencesUtil.getBoolean("KEY_OPEN_ACTIVITY_RECEIVE", true));
    }

    @Test
    public void instructionsAndAboutAreShown() {
        login("13900000172");
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        set.findViewById(R.id.set_activity_instructions).performClick();
        assertEquals("使用说明", text(started(set, InstructionsActivity.class), R.id.title_middle_txt));
        set.findViewById(R.id.set_activity_about_whitworth).performClick();
        assertEquals("关于我们", text(started(set, AboutHESActivity.class), R.id.title_middle_txt));
    }

    @Test
    public void theAnnouncementSwitchFallsBackWhenTheUploadFails() throws Exception {
        login("13900000971");
        // Replaces the stored user id with a fixed one in place of the account just added; the
        // test expects the upload to fail with it.
        PreferencesUtil.commit("user_id", 987654);
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        android.widget.ToggleButton toggle = set.findViewById(R.id.set_activity_receive_trailer);
        toggle.performClick();
        // After the failed upload the toggle falls back to unchecked and the preference is left
        // false.
        Await.until(() -> !toggle.isChecked());
        assertFalse(PreferencesUtil.getBoolean("KEY_OPEN_ACTIVITY_RECEIVE", true));
    }

}
