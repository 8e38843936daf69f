/*
 * Robolectric tests of the lessons list, a single lesson's page, the favourites list and sharing a
 * lesson to WeChat. The tests open the screens directly, with a logged-in user from
 * HesTesting.login. They wait with Await for the backend's answers to reach the views, then check
 * the rows, the loaded URL, toasts and the backend store's favourites and hit counts. The helpers
 * start a lesson page by id, reach its title-bar icons and drag the list's container up to load
 * the next page.
 */
package com.belnelio.hesproject;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnelio.commonlib.HESConstans;
import com.belnelio.hesproject.home.knowledge_classroom.KnowledgeClassActivity;
import com.belnelio.hesproject.home.knowledge_classroom.KnowledgeClassDetailsActivity;
import com.belnelio.hesproject.home.knowledge_classroom.MyFavoriteActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import hesbackend.User;
import testsupport.Await;
import testsupport.Touch;
import testsupport.Views;
import testsupport.WeChat;

import static com.belnelio.hesproject.HesTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lessons, a lesson's page, favourites and sharing. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    private static KnowledgeClassDetailsActivity lesson(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeClassDetailsActivity.class).putExtra("lessonId", id);
        // The lesson page reads its lesson from the "lessonId" int extra.
        return Robolectric.buildActivity(KnowledgeClassDetailsActivity.class, intent).setup().get();
    }

    /** The title bar's right-hand icons: favourite, share. */
    private static View titleIcon(KnowledgeClassDetailsActivity lesson, int index) {
        // Index 0 of the right-hand title container is the favourite icon and index 1 the share
        // icon; getChildAt gives null for an index with no child.
        return ((ViewGroup) lesson.findViewById(R.id.activity_base_with_title_right)).getChildAt(index);
    }

    /** A finger pulling the list's layout up for more, past the list's end. */
    private static void pullUp(RecyclerView list) {
        // Scrolling to the last item and letting the main looper run 100 ms puts the list at its
        // end, because the drag loads more only from there.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The drag goes to the list's parent, the layout that loads the next page, not to the
        // RecyclerView.
        Touch.pullUp((View) list.getParent());
    }

    @Test
    public void lessonsAreListedTenAPage() throws Exception {
        login("13800000041", PUBLIC, false);
        KnowledgeClassActivity lessons = Robolectric.setupActivity(KnowledgeClassActivity.class);
        assertTrue(Views.texts(lessons.getWindow().getDecorView()).contains("知识课堂"));
        RecyclerView list = lessons.findViewById(R.id.common_recycler_view_no_delete);
        // The first page holds ten lessons; after the pull the count reaches 12, so the second
        // page adds two.
        Await.until(() -> list.getAdapter().getItemCount() == 10);
        pullUp(list);
        Await.until(() -> list.getAdapter().getItemCount() == 12);
        // Scrolls to index 11, the last row, so that row is bound to a view before it is searched
        // by its text.
        list.scrollToPosition(11);
        Await.until(() -> Views.texts(list).contains("膳食平衡的五个要点"));
        // findContainingItemView climbs from the title's view to the whole row, whose click opens
        // the lesson; this row is lesson 1.
        list.findContainingItemView(Views.find(list, "膳食平衡的五个要点")).performClick();
        assertEquals(1, next(lessons, KnowledgeClassDetailsActivity.class).getIntExtra("lessonId", 0));
        Await.until(() -> store().home.hits.getOrDefault("lesson/1", 0) == 1);

        // The same screen class under the maternal edition is titled "活动资讯" and lists the three
        // maternal items instead.
        login("13800000042", MATERNAL, false);
        KnowledgeClassActivity news = Robolectric.setupActivity(KnowledgeClassActivity.class);
        assertTrue(Views.texts(news.getWindow().getDecorView()).contains("活动资讯"));
        RecyclerView maternal = news.findViewById(R.id.common_recycler_view_no_delete);
        Await.until(() -> Views.texts(maternal).equals(Arrays.asList("宝宝辅食添加讲座", "新手妈妈交流会", "孕期营养课堂")));
    }

    @Test
    public void aLessonIsReadInItsPageAndARemovedOneIsNoticed() throws Exception {
        login("13800000043", PUBLIC, false);
        KnowledgeClassDetailsActivity lesson = lesson(7);
        WebView page = lesson.findViewById(R.id.activity_knowledge_class_details_webView);
        // The page loads KNOWLEDGECLASS_URL followed by the id, here ending in 7.
        Await.until(() -> (HESConstans.KNOWLEDGECLASS_URL + 7).equals(shadowOf(page).getLastLoadedUrl()));

        // Id 99 has no lesson: a dialog reports the content removed, and its "我知道了" button
        // finishes the screen.
        KnowledgeClassDetailsActivity removed = lesson(99);
        Await.until(() -> dialogTexts().contains("该内容已被删除"));
        clickInDialog("我知道了");
        assertTrue(removed.isFinishing());
    }

    @Test
    public void aLessonIsAddedToTheFavouritesAndRemoved() throws Exception {
        User user = login("13800000044", PUBLIC, false);
        KnowledgeClassDetailsActivity lesson = lesson(5);
        // The favourite icon is clicked only after the page has loaded its URL.
        Await.until(() -> shadowOf(lesson.<WebView>findViewById(R.id.activity_knowledge_class_details_webView)).getLastLoadedUrl() != null);
        titleIcon(lesson, 0).performClick();
        Await.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store().home.favourites.get(user.id).contains(5));

        // A new page for the same lesson reads the stored state, so the same icon now removes
        // lesson 5 and leaves the user's set empty.
        KnowledgeClassDetailsActivity again = lesson(5);
        Await.until(() -> shadowOf(again.<WebView>findViewById(R.id.activity_knowledge_class_details_webView)).getLastLoadedUrl() != null);
        titleIcon(again, 0).performClick();
        Await.until(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store().home.favourites.get(user.id).isEmpty());
    }

    @Test
    public void theFavouritesAreListedOpenedAndCancelled() throws Exception {
        User user = login("13800000045", PUBLIC, false);
        // A LinkedHashSet keeps the favourites in insertion order, 3 then 9, which the final list
        // comparison relies on.
        store().home.favourites.computeIfAbsent(user.id, id -> new java.util.LinkedHashSet<>()).addAll(Arrays.asList(3, 9));
        MyFavoriteActivity favourites = Robolectric.setupActivity(MyFavoriteActivity.class);
        RecyclerView list = favourites.findViewById(R.id.common_recycler_view_have_delete);
        Await.until(() -> Views.texts(list).containsAll(Arrays.asList("高血压患者的饮食原则", "正确测量血压的方法")));
        View first = list.findContainingItemView(Views.find(list, "高血压患者的饮食原则"));
        // Tapping the row's headline picture opens that lesson, here lesson 3.
        first.findViewById(R.id.knowledge_class_headline_picture).performClick();
        assertEquals(3, next(favourites, KnowledgeClassDetailsActivity.class).getIntExtra("lessonId", 0));

        // Delete asks for confirmation; after "是" the row leaves the list and the store keeps only
        // 9.
        first.findViewById(R.id.tv_delete).performClick();
        clickInDialog("是");
        Await.until(() -> !Views.texts(list).contains("高血压患者的饮食原则") && Views.texts(list).contains("正确测量血压的方法"));
        assertEquals(Arrays.asList(9), new java.util.ArrayList<>(store().home.favourites.get(user.id)));
    }

    @Test
    public void aLessonIsSharedToWeChat() throws Exception {
        login("13800000046", PUBLIC, false);
        WeChat.install();
        // The share flow is given both storage permissions before it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        KnowledgeClassDetailsActivity lesson = lesson(2);
        Await.until(() -> shadowOf(lesson.<WebView>findViewById(R.id.activity_knowledge_class_details_webView)).getLastLoadedUrl() != null);
        titleIcon(lesson, 1).performClick();
        clickInDialog("微信");
        // The request to WeChat is started from the application context, so it is read from the
        // application's shadow, not the activity's.
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle rebuilds the SDK request from the intent's extras, which exposes the scene,
        // title and page URL that were sent.
        req.fromBundle(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("怎样读懂食品营养标签", req.message.title);
        assertEquals(HESConstans.KNOWLEDGECLASS_URL + 2, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
