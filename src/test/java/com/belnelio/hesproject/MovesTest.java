/*
 * Robolectric tests for the mother-and-baby articles and the science-move screens. Each test logs
 * in, builds an activity with the extras the app would pass, waits with Await.until until server
 * data is rendered, taps a row or label, and checks the next started intent's extras and the hit
 * counters kept in the test store. The helpers find a view by its text and climb to its list row
 * so clicks land on the item's listener, and details builds the shared details screen for a given
 * origin code and id. The from extra tells callers apart, and the tests assert 2 for the
 * exercise-mode list, 3 for moves by type, 4 for search and 5 for articles.
 */
package com.belnelio.hesproject;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.hesproject.home.maternal.MaternalActivity;
import com.belnelio.hesproject.home.science_move.ExercideDetailsActivity;
import com.belnelio.hesproject.home.science_move.ModeOfExerciseActivity;
import com.belnelio.hesproject.home.science_move.MyDetailsActivity;
import com.belnelio.hesproject.home.science_move.OrderHelpActivity;
import com.belnelio.hesproject.home.science_move.ScienceMoveActivity;
import com.belnelio.hesproject.home.science_move.ScienceMoveSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import norbelor.com.dialoganimation.exercise.AddExerciseActivity;
import testsupport.Await;
import testsupport.Views;

import static com.belnelio.hesproject.HesTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mother-baby articles, the science moves, their search and pages, the help centre. */
@RunWith(RobolectricTestRunner.class)
public class MovesTest {

    /**
     * Collects every text in the screen's whole window, so text in the toolbar or dialogs inside
     * the decor view also counts.
     */
    private static List<String> texts(android.app.Activity screen) {
        return Views.texts(screen.getWindow().getDecorView());
    }

    /**
     * Walks up from the view showing the title to the direct child of its RecyclerView, where the
     * item click is handled; the title must lie inside a RecyclerView for the climb to end.
     */
    private static View row(android.app.Activity screen, String title) {
        View row = Views.find(screen.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void tapRow(android.app.Activity screen, String title) {
        row(screen, title).performClick();
    }

    /**
     * Builds the details screen directly with an origin code and a string id, the same extras the
     * list screens put on their intents.
     */
    private static ExercideDetailsActivity details(int from, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExercideDetailsActivity.class).putExtra("from", from).putExtra("move_id", id);
        return Robolectric.buildActivity(ExercideDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void motherBabyArticlesAreBrowsedByStage() throws Exception {
        login("13800000051", MATERNAL, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaternalActivity.class).putExtra("type", "健康管理");
        MaternalActivity maternal = Robolectric.buildActivity(MaternalActivity.class, intent).setup().get();
        TabLayout tabs = maternal.findViewById(R.id.tl_activity_title);
        // Six stage tabs are expected, and index 1 is the second tab, whose label is checked.
        assertEquals(6, tabs.getTabCount());
        assertEquals("孕早期", tabs.getTabAt(1).getText().toString());
        Await.until(() -> texts(maternal).containsAll(Arrays.asList("备孕期的饮食与叶酸", "备孕前需要做哪些检查")));
        tapRow(maternal, "备孕期的饮食与叶酸");
        Intent article = next(maternal, ExercideDetailsActivity.class);
        assertEquals(5, article.getIntExtra("from", 0));
        // The id travels as a string, while the store counts the visit under the key motherBaby/2.
        assertEquals("2", article.getStringExtra("move_id"));
        // Opening an article must record exactly one hit on the backend, keyed by content kind and
        // id.
        Await.until(() -> store().home.hits.getOrDefault("motherBaby/2", 0) == 1);
        // Selecting another tab must load that stage's own list, shown by an article only that
        // stage has.
        tabs.getTabAt(1).select();
        Await.until(() -> texts(maternal).contains("孕早期孕吐怎么办"));
    }

    @Test
    public void myGuidesAndAllMovesByType() throws Exception {
        login("13800000052", PUBLIC, false);
        ActivityController<ScienceMoveActivity> screen = Robolectric.buildActivity(ScienceMoveActivity.class).setup();
        ScienceMoveActivity science = screen.get();
        // The date text checks that a guide's date is rendered in the year, month and day format.
        Await.until(() -> texts(science).containsAll(Arrays.asList("颈肩放松方案", "减脂运动方案", "2024年05月01日")));
        // The guides' RecyclerView is captured before leaving so its adapter can be re-read after
        // coming back.
        RecyclerView guides = (RecyclerView) row(science, "减脂运动方案").getParent();
        tapRow(science, "减脂运动方案");
        Intent guide = next(science, MyDetailsActivity.class);
        assertEquals("1", guide.getStringExtra("move_id"));
        assertEquals("减脂运动方案", guide.getStringExtra("move_title"));
        // back from the guide: the list holds both guides again
        screen.pause().stop().restart().start().resume();
        Await.until(() -> guides.getAdapter().getItemCount() == 2);

        // Each type label loads only the moves of that type, so the expected names differ per
        // label.
        click(science, "全部");
        Await.until(() -> texts(science).containsAll(Arrays.asList("游泳", "慢跑", "快走")));
        click(science, "力量练习");
        Await.until(() -> texts(science).containsAll(Arrays.asList("平板支撑", "靠墙深蹲")));
        tapRow(science, "平板支撑");
        Intent move = next(science, ExercideDetailsActivity.class);
        assertEquals(3, move.getIntExtra("from", 0));
        assertEquals("5", move.getStringExtra("move_id"));
        // Opening a move records one hit under the move kind, separate from the article counter.
        Await.until(() -> store().home.hits.getOrDefault("move/5", 0) == 1);

        // the screen turns: the system makes the pages again, each with its own type
        screen.recreate();
        // Recreate discards the old instance, so screen.get() is read again to look at the new
        // one.
        Await.until(() -> texts(screen.get()).containsAll(Arrays.asList("游泳", "平板支撑")));
    }

    @Test
    public void movesAreSearchedWithAHistory() throws Exception {
        login("13800000053", PUBLIC, false);
        ScienceMoveSearchActivity search = Robolectric.setupActivity(ScienceMoveSearchActivity.class);
        EditText box = search.findViewById(R.id.common_edit_search);
        box.setText("牵拉");
        // The search runs on the keyboard's search action, not while typing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Await.until(() -> texts(search).containsAll(Arrays.asList("肩部牵拉", "大腿前侧牵拉")));
        tapRow(search, "肩部牵拉");
        Intent move = next(search, ExercideDetailsActivity.class);
        assertEquals(4, move.getIntExtra("from", 0));
        assertEquals("7", move.getStringExtra("move_id"));
        // The history keeps the query as typed, here a single term.
        assertEquals("牵拉", PreferencesUtil.getString("KEY_SCIENCE_MOVE_HISTORY", ""));

        ScienceMoveSearchActivity again = Robolectric.setupActivity(ScienceMoveSearchActivity.class);
        // Tapping the history entry on a fresh screen runs the search again.
        click(again, "牵拉");
        Await.until(() -> texts(again).contains("肩部牵拉"));
        // The box is emptied first, otherwise the query still in the box would be found among the
        // screen's texts by the final check.
        again.<EditText>findViewById(R.id.common_edit_search).setText("");
        click(again, "清空");
        assertEquals("", PreferencesUtil.getString("KEY_SCIENCE_MOVE_HISTORY", ""));
        assertFalse(texts(again).contains("牵拉"));
    }

    @Test
    public void aMoveOrArticlePagePlaysFullScreenVideo() throws Exception {
        login("13800000054", PUBLIC, false);
        ExercideDetailsActivity move = details(3, "1");
        WebView page = move.findViewById(R.id.activity_my_details_webView);
        // The loaded URL is the constant base followed by the id, so origin 3 with id "1" loads
        // EXERCIDE_URL + 1.
        Await.until(() -> (HESConstans.EXERCIDE_URL + 1).equals(shadowOf(page).getLastLoadedUrl()));
        assertTrue(texts(move).contains("快走"));
        View video = new View(move);
        // Calls the page's chrome client as the web view would when entering full screen; the
        // video must become the frame's second child and the screen must turn landscape.
        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> { });
        assertEquals(video, ((FrameLayout) move.findViewById(R.id.frameLayout)).getChildAt(1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, move.getRequestedOrientation());
        // Leaving full screen must show the page again.
        shadowOf(page).getWebChromeClient().onHideCustomView();
        assertEquals(View.VISIBLE, page.getVisibility());

        // Origin 5 switches the base URL to the article one, so id "3" loads MATERNAL_URL + 3.
        ExercideDetailsActivity article = details(5, "3");
        WebView articlePage = article.findViewById(R.id.activity_my_details_webView);
        Await.until(() -> (HESConstans.MATERNAL_URL + 3).equals(shadowOf(articlePage).getLastLoadedUrl()));

        // An id the store does not hold makes the screen show a removed-content dialog, and
        // confirming it finishes the screen.
        ExercideDetailsActivity removed = details(3, "99");
        Await.until(() -> dialogTexts().contains("该内容已被删除"));
        clickInDialog("我知道了");
        assertTrue(removed.isFinishing());
    }

    @Test
    public void aSportGuideListsItsMovesAndAddsExercise() throws Exception {
        login("13800000055", PUBLIC, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDetailsActivity.class).putExtra("move_id", "1").putExtra("move_title", "减脂运动方案");
        MyDetailsActivity guide = Robolectric.buildActivity(MyDetailsActivity.class, intent).setup().get();
        WebView page = guide.findViewById(R.id.activity_my_details_webView);
        // The guide page loads SCIENCEACTION_URL followed by the guide id from the intent.
        Await.until(() -> (HESConstans.SCIENCEACTION_URL + 1).equals(shadowOf(page).getLastLoadedUrl()));
        click(guide, "添加运动");
        next(guide, AddExerciseActivity.class);
        click(guide, "运动方式");
        ModeOfExerciseActivity moves = started(guide, ModeOfExerciseActivity.class);
        Await.until(() -> texts(moves).containsAll(Arrays.asList("快走", "慢跑", "靠墙深蹲")));
        Views.find(moves.getWindow().getDecorView(), "慢跑").performClick();
        Intent move = next(moves, ExercideDetailsActivity.class);
        assertEquals(2, move.getIntExtra("from", 0));
        assertEquals("2", move.getStringExtra("move_id"));
    }

    @Test
    public void theHelpCentreIsCalled() throws Exception {
        login("13800000056", PUBLIC, false);
        ScienceMoveActivity science = Robolectric.setupActivity(ScienceMoveActivity.class);
        click(science, "预约帮助");
        OrderHelpActivity help = started(science, OrderHelpActivity.class);
        // CALL_PHONE is granted before the tap, so the tap starts the call intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(help, "拨打电话");
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10000000000"), call.getData());
    }
}
