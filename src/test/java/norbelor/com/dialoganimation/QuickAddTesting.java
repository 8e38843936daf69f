package norbelor.com.dialoganimation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import hesbackend.HealthRecords;
import testsupport.Await;
import testsupport.TestApp;

import static testsupport.Views.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in user who has not opened the diary yet, screens started as the app starts them, views by text. */
final class QuickAddTesting {
    private QuickAddTesting() {
    }

    static HealthRecords.Data records() {
        return TestApp.backend().store().healthRecords;
    }

    static int login() {
        int id = TestApp.backend().store().addUser().id;
        PreferencesUtil.commit("user_id", id);
        return id;
    }

    /** The user's diary of the day (yyyy-MM-dd), or null. */
    static HealthRecords.Diary diary(int userId, String date) {
        for (HealthRecords.Diary diary : records().diaries.values()) {
            if (diary.userId == userId && diary.date.equals(date)) {
                return diary;
            }
        }
        return null;
    }

    /** Makes a diet record through the app's own calls, as the food details screen does. */
    static void addFood(int userId, String date, int meal, String dietId, double portions) throws Exception {
        int[] diaryId = {0};
        boolean[] done = {false};
        NetworkManager.getDiary(userId, date, answer(response -> diaryId[0] = diary(userId, date).id));
        Await.until(() -> diaryId[0] != 0);
        NetworkManager.createDiaryRecord(diaryId[0], meal, dietId, "", portions, 1, 1, answer(response -> done[0] = true));
        Await.until(() -> done[0]);
    }

    /** A listener that hands the answer on and fails the test on an error. */
    static BaseNetworkManager.CommonHttpResponser answer(Consumer<String> then) {
        return new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                then.accept(response);
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        };
    }

    /** Taps a tile of the quick-add menu and lets its delayed message run on the menu's own thread. */
    static void tapTile(DialogAnimationActivity menu, int tile) {
        menu.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The screen that `from` started last, of the given class, set up. */
    static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row of the list that shows the text. */
    static View row(RecyclerView list, String text) {
        return list.findContainingItemView(find(list, text));
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The dialog on top, once it shows. */
    static View dialog() throws Exception {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** The view that the screen added to the right of its title bar. */
    static View titleRight(Activity activity) {
        return ((ViewGroup) activity.findViewById(com.belnelio.commonlib.R.id.activity_base_with_title_right)).getChildAt(0);
    }

    /** Waits until the list shows count rows, laid out. */
    static void awaitRows(RecyclerView list, int count) throws Exception {
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() == count);
    }
}
