/*
 * Robolectric tests of the home screen. Each test first writes the preferences a login leaves,
 * through HesTesting.login. It then seeds the backend store, opens MainActivity and checks what
 * the home screen shows and which intent each shortcut starts. The private helpers build on one
 * another: home logs in and can mark the profile as filled, tap clicks a shortcut by its text and
 * takes the intent it started, and opens and maternalType check that intent's target screen. Every
 * test logs in with a mobile of its own.
 */
package com.belnelio.hesproject;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.belnelio.commonlib.utils.MD5Utils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.expertguidelib.AddAppointmentActivity;
import com.belnelio.healthrecordlib.diary.CheckTheNutritionalActivity;
import com.belnelio.hesproject.home.healthEat.HealthEatActivity;
import com.belnelio.hesproject.home.knowledge_classroom.KnowledgeClassDetailsActivity;
import com.belnelio.hesproject.home.maternal.MaternalActivity;
import com.belnelio.hesproject.home.science_move.ScienceMoveActivity;
import com.belnelio.schedulelib.ScheduleActivity;
import com.belnelio.schedulelib.registration_event.RegistrationActivity;
import com.belnelio.userlib.club_card.ClubCardActivity;
import com.belnelio.userlib.personalInfo.PersonalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import hesbackend.HealthRecords;
import hesbackend.User;
import norbelor.com.dialoganimation.detection.DetectionVariousWriteActivity;
import testsupport.Await;
import testsupport.Calls;
import testsupport.Views;

import static com.belnelio.hesproject.HesTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowWebView.*;

/** The home page, its edition-dependent shortcuts and the profile and member gates. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Records the requests the app sends to the backend during a test; the maternal test reads the
     * lesson type parameter of each request through calls.values.
     */
    @Rule
    public final Calls calls = new Calls();

    /**
     * With profile true, a height is committed before the screen is set up, which lets shortcuts
     * through; with profile false, the gated shortcuts show the "去完善" dialog instead of opening
     * their screens.
     */
    private static MainActivity home(String mobile, String version, boolean member, boolean profile) {
        login(mobile, version, member);
        if (profile) {
            PreferencesUtil.commit("height", "165.0");
        }
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static Intent tap(MainActivity home, String shortcut) throws Exception {
        click(home, shortcut);
        // getNextStartedActivity removes the intent it returns, so each tap sees only what its own
        // click started and not an earlier one.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void opens(MainActivity home, String shortcut, Class<?> screen) throws Exception {
        Intent intent = tap(home, shortcut);
        // The shortcut text is the assertion message, so a failure names the shortcut that opened
        // the wrong screen.
        assertEquals(shortcut, screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * The three maternal shortcuts open the same MaternalActivity and differ only by the "type"
     * extra, which this returns for the caller to compare.
     */
    private static String maternalType(MainActivity home, String shortcut) throws Exception {
        Intent intent = tap(home, shortcut);
        assertEquals(MaternalActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("type");
    }

    @Test
    public void theHomePageShowsTodaysKcalAndTheNewestLessons() throws Exception {
        // login stores the user before the screen starts, so standardInCalories and the diary
        // below are already in the store when the home page loads.
        User user = login("13800000031", PUBLIC, false);
        user.standardInCalories = 1800;
        HealthRecords.Diary diary = new HealthRecords.Diary();
        diary.id = store().nextId("diary");
        diary.userId = user.id;
        // Only a diary dated with today's ISO date, e.g. "2024-03-05", counts as today's; its one
        // diet record of 350 and one sport record of 120 are the figures the page must show.
        diary.date = LocalDate.now().toString();
        diary.dietRecords.add(new HealthRecords.DietRecord());
        diary.dietRecords.get(0).energy = 350;
        diary.sportRecords.add(new HealthRecords.SportRecord());
        diary.sportRecords.get(0).calorie = 120;
        store().healthRecords.diaries.put(diary.id, diary);

        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Waits because the figures arrive asynchronously; once the in figure reads 350 the out
        // figure and the date are checked without waiting again.
        Await.until(() -> text(home.getWindow().getDecorView(), R.id.tv_home_fragment_in).equals("350"));
        assertEquals("120", text(home.getWindow().getDecorView(), R.id.tv_home_fragment_out));
        // The date has no zero padding: the 5th of March reads "3月5日".
        assertEquals(LocalDate.now().getMonthValue() + "月" + LocalDate.now().getDayOfMonth() + "日",
                text(home.getWindow().getDecorView(), R.id.fragment_home_at_present_date));
        // The user's daily standard of 1800 is also saved in the preferences as a double; the
        // delta of 0 demands an exact match.
        assertEquals(1800, PreferencesUtil.getDouble("standardInCalories", 0), 0);

        RecyclerView lessons = home.findViewById(R.id.fragment_home_knowledge_classroom_recycler_view);
        Await.until(() -> lessons.getChildCount() == 5);
        assertEquals(Arrays.asList("老年人如何预防跌倒", "认识膳食纤维", "喝水也有讲究", "正确测量血压的方法", "办公室久坐的危害"), Views.texts(lessons));
        lessons.getChildAt(0).performClick();
        // Tapping the first lesson row starts its page with lessonId 12, and the backend counts
        // exactly one hit on "lesson/12".
        assertEquals(12, next(home, KnowledgeClassDetailsActivity.class).getIntExtra("lessonId", 0));
        Await.until(() -> store().home.hits.getOrDefault("lesson/12", 0) == 1);
    }

    @Test
    public void healthyEatingOpensTheSignedPortal() throws Exception {
        MainActivity home = home("13800000032", PUBLIC, false, false);
        int id = PreferencesUtil.getInt("user_id", 0);
        Intent intent = tap(home, "健康吃");
        Uri url = Uri.parse(intent.getStringExtra("url"));
        assertEquals(id + "", url.getQueryParameter("id"));
        // The sign is the MD5 of the user id, the fixed salt string and the date taken from the
        // URL itself, so the check holds whatever date the app sends.
        assertEquals(MD5Utils.MD5(id + "SIGN_SALT_PLACEHOLDER" + url.getQueryParameter("date")), url.getQueryParameter("sign"));
        HealthEatActivity eat = Robolectric.buildActivity(HealthEatActivity.class, intent).setup().get();
        // The portal screen loads the intent's URL unchanged.
        assertEquals(url.toString(), shadowOf(eat.<android.webkit.WebView>findViewById(R.id.activity_health_eat_webView)).getLastLoadedUrl());
    }

    @Test
    public void thePublicEditionShortcuts() throws Exception {
        MainActivity home = home("13800000033", PUBLIC, false, true);
        opens(home, "科学动", ScienceMoveActivity.class);
        opens(home, "日程提醒", ScheduleActivity.class);
        opens(home, "活动", RegistrationActivity.class);
        Intent pressure = tap(home, "记血压");
        assertEquals(DetectionVariousWriteActivity.class.getName(), pressure.getComponent().getClassName());
        // The position extra is a string; blood pressure is "0", while blood glucose first asks
        // for the reading's time in a dialog, and the item picked there starts the same screen
        // with "6".
        assertEquals("0", pressure.getStringExtra("position"));
        click(home, "记血糖");
        clickInDialog("早餐后2小时血糖");
        assertEquals("6", shadowOf(home).getNextStartedActivity().getStringExtra("position"));
    }

    @Test
    public void theMaternalEditionShortcutsAndItsMemberGate() throws Exception {
        MainActivity home = home("13800000034", MATERNAL, false, true);
        // For each maternal shortcut, the type extra equals the shortcut's own text.
        assertEquals("健康管理", maternalType(home, "健康管理"));
        assertEquals("母婴护理", maternalType(home, "母婴护理"));
        assertEquals("产后服务", maternalType(home, "产后服务"));
        assertTrue(Views.texts(home.getWindow().getDecorView()).containsAll(Arrays.asList("营养膳食", "在线咨询", "活动资讯")));
        RecyclerView lessons = home.findViewById(R.id.fragment_home_knowledge_classroom_recycler_view);
        Await.until(() -> lessons.getChildCount() == 3);
        assertEquals(Arrays.asList("宝宝辅食添加讲座", "新手妈妈交流会", "孕期营养课堂"), Views.texts(lessons));
        // every lesson call asks for the 母婴 lessons, so no 大众 answer can arrive last
        assertEquals(Collections.singleton("1"), new HashSet<>(calls.values("/lesson", "type")));

        // A non-member tapping the appointment shortcut gets a purchase dialog, and "去购买" opens
        // the club card screen flagged "home_club".
        click(home, "预约服务");
        clickInDialog("去购买");
        assertEquals("home_club", next(home, ClubCardActivity.class).getStringExtra(ClubCardActivity.CLUB_FLAG));

        // A second login as a paid member overwrites the preferences, and its new home opens the
        // appointment screen with no dialog.
        MainActivity member = home("13800000035", MATERNAL, true, true);
        opens(member, "预约服务", AddAppointmentActivity.class);
    }

    @Test
    public void theProfileGateComesBeforeTheShortcuts() throws Exception {
        MainActivity home = home("13800000036", PUBLIC, false, false);
        for (String shortcut : new String[]{"科学动", "日程提醒", "记血糖", "记血压", "活动"}) {
            click(home, shortcut);
            assertTrue(shortcut, dialogTexts().contains("去完善"));
            // Runs the queued main-thread work before the next shortcut's click.
            ShadowLooper.idleMainLooper();
        }
        // clickInDialog picks the newest showing dialog that has "去完善"; its button leads to the
        // personal info screen.
        clickInDialog("去完善");
        next(home, PersonalActivity.class);
        // Nutrition analysis is not behind the profile gate and opens even with no height saved.
        opens(home, "营养分析", CheckTheNutritionalActivity.class);
    }
}
