/*
 * Robolectric tests that drive MainActivity end to end: each test calls login first, builds the
 * activity, clicks tabs and views, then feeds results back through the shadow's receiveResult.
 * Before asserting, each step either polls with Await.until or idles the main looper, then checks
 * views, preferences, the test store, dialogs and notifications. The helper shown idles the looper
 * so that fragment commits posted by a tab click have run before the container is read. The helper
 * tap imitates a tapped push by broadcasting the notification-opened action. State such as
 * PreferencesUtil, the TIMManager singleton and ShadowDialog's list of shown dialogs is
 * process-wide, so the order of steps inside a test matters.
 */
package com.belnelio.hesproject;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnelio.commonlib.network.CollectionDrinkData;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.expertguidelib.ExpertGuideFragment;
import com.belnelio.healthrecordlib.HealthRecordFragment;
import com.belnelio.hesproject.home.HomeFragment;
import com.belnelio.hesproject.home.ask_the_experts.ChatActivity;
import com.belnelio.schedulelib.registration_event.DetailsActivity;
import com.belnelio.userlib.MineFragment;
import com.belnelio.userlib.club_card.ClubCardActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import hesbackend.HealthRecords;
import hesbackend.User;
import norbelor.com.dialoganimation.DialogAnimationActivity;
import testsupport.Await;
import testsupport.Membership;
import testsupport.Views;

import static com.belnelio.hesproject.HesTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, "+" and results, the auto-start prompt, the unread badges, tapped pushes. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Returns whichever fragment now sits in the main container; without idling first, a tab
     * click's pending transaction would not have run and the previous tab's fragment would still
     * be found.
     */
    private static Fragment shown(MainActivity main) {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
    }

    @Test
    public void theTabsSwitchPagesAndTheirResultsRefreshThem() throws Exception {
        User user = login("13800000021", PUBLIC, false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.app_main_radio_expert_guide).performClick();
        assertTrue(shown(main) instanceof ExpertGuideFragment);
        // Held as a reference so later steps re-check this same view after results arrive, proving
        // the expert page updated the panel in place rather than being rebuilt.
        View buyPanel = main.findViewById(R.id.fragment_expert_guide_no_member);
        assertEquals(View.VISIBLE, buyPanel.getVisibility());
        main.findViewById(R.id.app_main_radio_mine).performClick();
        assertTrue(shown(main) instanceof MineFragment);
        // the club card screen answers 4 once a card is bought: the expert page opens up
        main.findViewById(R.id.fragment_mine_club_card).performClick();
        // The result code 4 below is delivered against this exact intent, because receiveResult
        // pairs a result with the intent that startActivityForResult recorded.
        Intent club = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ClubCardActivity.class.getName(), club.getComponent().getClassName());
        // Both the backend membership and the local flag are set before the result, so the page
        // finds the user as a member whichever of the two it reads.
        Membership.pay(user.id, System.currentTimeMillis());
        PreferencesUtil.commit("user_vip", true);
        shadowOf(main).receiveResult(club, 4, null);
        assertEquals(View.GONE, buyPanel.getVisibility());

        main.findViewById(R.id.app_main_radio_health_record).performClick();
        assertTrue(shown(main) instanceof HealthRecordFragment);
        assertFalse("the tabs wait for the first record page", main.findViewById(R.id.app_main_radio_mine).isEnabled());
        // Advancing the looper clock by one simulated second is what the next assertion needs
        // before the tabs are enabled again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(main.findViewById(R.id.app_main_radio_mine).isEnabled());
        // a card bought again now, while the record tab's report page was never shown
        shadowOf(main).receiveResult(club, 4, null);
        // Polled rather than checked at once, since this second refresh may only finish after the
        // result has been handled.
        Await.until(() -> buyPanel.getVisibility() == View.GONE);
        main.findViewById(R.id.fragment_health_pharmacy).performClick();
        RecyclerView medicines = main.findViewById(R.id.pharmacy_item_recycler_view);
        Await.until(() -> medicines.getAdapter() != null);

        // "+" opens the quick add; a medication added there answers 1 and the record page reloads
        main.findViewById(R.id.app_main_checkbox).performClick();
        Intent quickAdd = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DialogAnimationActivity.class.getName(), quickAdd.getComponent().getClassName());
        // The medicine goes straight into the test store before result 1 arrives, so the reload
        // that result triggers finds it; the id comes from the store's own counter, so it does not
        // clash with seeded rows.
        HealthRecords.Medicine medicine = new HealthRecords.Medicine();
        medicine.id = store().nextId("medicine");
        medicine.userId = user.id;
        medicine.medicineName = "阿司匹林";
        medicine.quantity = 1;
        medicine.unit = "片";
        // startAt is held as a string, so the millisecond count is concatenated with an empty
        // string to convert it.
        medicine.startAt = System.currentTimeMillis() + "";
        store().healthRecords.medicines.put(medicine.id, medicine);
        shadowOf(main).receiveResult(quickAdd, 1, null);
        Await.until(() -> Views.texts(medicines).contains("阿司匹林"));
    }

    @Test
    public void theAutoStartPromptShowsOnce() throws Exception {
        login("13800000022", PUBLIC, false);
        // The prompt's preference key is overwritten before the first launch; the second launch
        // below then runs with whatever the first launch stored after the button was tapped.
        PreferencesUtil.commit("KEY_HAS_NOTIFITION", "");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        clickInDialog("去设置");
        // Tapping the prompt's button must open the app's details page in system settings,
        // identified by the intent's action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Clearing the shadow's dialog list makes the loop below see only dialogs from the second
        // launch.
        ShadowDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        // The loop also passes when no dialog was shown at all; it only requires that none of the
        // shown dialogs carries the button label.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(Views.texts(dialog.getWindow().getDecorView()).contains("去设置"));
        }
    }

    @Test
    public void careTeamMessagesShowUnreadOnTheTabTheShortcutAndTheLauncher() throws Exception {
        User user = login("13800000023", PUBLIC, true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The IM login completes asynchronously, so the group id is read only once the flag
        // reports it finished.
        Await.until(() -> PreferencesUtil.getBoolean("im_login", false));
        String group = PreferencesUtil.getString("user_vip_id", "");
        // The group id is the fixed prefix followed by the user id, so user 42 would give
        // hesgroup42.
        assertEquals("hesgroup" + user.id, group);

        // the adviser writes to the group from another device
        TIMManager.getInstance().login("hesadviser", "", null);
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("今天血压量了吗？");
        message.addElement(text);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, group).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage value) {
            }
        });
        // The user is logged back in before idling, so the unread checks below run in the user's
        // session.
        TIMManager.getInstance().login(user.imUserId, "", null);
        ShadowLooper.idleMainLooper();

        // Exactly one unread message must show in three places: the stored count, the home badge
        // and the notification's number field.
        assertEquals(1, CollectionDrinkData.Instance().getNumber());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_home_ask_expert_circle).getVisibility());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first posted notification, so it fails if none was posted at all.
        assertEquals(1, shadowOf(notifications).getAllNotifications().get(0).number);

        // reading the chat clears them when it returns
        main.findViewById(R.id.fragment_home_ask_the_experts).performClick();
        Intent chat = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Built from the captured intent so the chat opens the same conversation; the wait makes
        // sure the message list has loaded before leaving.
        ChatActivity opened = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        Await.until(() -> !((android.widget.ListView) opened.findViewById(R.id.list)).getAdapter().isEmpty());
        opened.onBackPressed();
        // The chat's own result code is forwarded, so the main screen reacts to whatever the chat
        // set when back was pressed.
        shadowOf(main).receiveResult(chat, shadowOf(opened).getResultCode(), null);
        assertEquals(0, CollectionDrinkData.Instance().getNumber());
        assertEquals(View.GONE, main.findViewById(R.id.iv_home_ask_expert_circle).getVisibility());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /** The user taps a JPush notification: JPush broadcasts it to the app's receiver. */
    private static void tap(String extra, String title) {
        // Notification id 7 matches the notification posted in the event test, which lets that
        // test check that the tap removes it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", extra)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title)
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        // Idling delivers the broadcast to registered receivers and runs anything they post to the
        // main thread.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTappedAppointmentPushOpensTheMainScreenWithItsNotice() throws Exception {
        login("13800000024", PUBLIC, false);
        tap("{\"type\":\"appointment\",\"appointmentId\":3}", "您的预约已确认");
        // The receiver starts the main screen from the application context, so the started intent
        // is read from the application's shadow, not from an activity.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Registers a running task whose top activity is MainActivity in the shadow activity
        // manager, so any check of running tasks made while the screen is built finds the main
        // screen on top.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = main.getComponent();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        ActivityController<MainActivity> open = Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals(1, notices("您的预约已确认"));

        // tapped again while the main screen is open: it comes back through onNewIntent and the
        // receiver's broadcast, and one notice shows
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        tap("{\"type\":\"appointment\",\"appointmentId\":3}", "您的预约已确认");
        // The second started intent is given to the already open controller as a new intent
        // instead of building another activity.
        open.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        // The first notice was dismissed above, so a count of one means the two delivery paths
        // together showed the notice a single time.
        assertEquals(1, notices("您的预约已确认"));
    }

    /**
     * Counts dialogs still showing whose view tree contains the title; dismissed dialogs stay in
     * ShadowDialog's list, hence the isShowing filter.
     */
    private static long notices(String title) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
                && Views.texts(dialog.getWindow().getDecorView()).contains(title)).count();
    }

    @Test
    public void aTappedEventPushOpensTheEventsDetails() throws Exception {
        login("13800000025", PUBLIC, false);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification with id 7, the same id tap sends, so the last assertion proves that
        // tapping removed it.
        notifications.notify(7, new Notification.Builder(RuntimeEnvironment.getApplication(), "push").build());
        tap("{\"type\":\"activity\",\"activityId\":\"5\"}", "周末健步走");
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // from 6 marks a push as the origin, and the event id travels under the key "6"; the
        // string "5" in the push JSON arrives as the int 5.
        assertEquals(6, details.getIntExtra("from", 0));
        assertEquals(5, details.getIntExtra("6", 0));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
