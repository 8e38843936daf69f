/*
 * Drives BaseActivity's push pop-ups end to end. Each test adds schedule tasks for a saved user to
 * the test backend's store and broadcasts a notification-received intent carrying a JSON extra. It
 * then clicks views on the latest dialog and checks the store, the next started service or
 * activity, or a posted notification. openAScreen must run first so the user id is saved and
 * BaseActivity is listed as the top task. push and click both idle the main looper, so the
 * receiver and click handlers have run before any assert.
 */
package com.belnelio.commonlib.base;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belnelio.commonlib.R;
import com.belnelio.commonlib.server.NotificationService;
import com.belnelio.commonlib.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import hesbackend.Schedule;
import hesbackend.Store;
import hesbackend.User;
import testsupport.Await;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JPush pushes that arrive while a screen of the app is on top (BaseActivity's pop-ups). */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared backend store. The tests write tasks into it and read each task's completed flag
     * back.
     */
    private final Store store = TestApp.backend().store();
    private BaseActivity activity;
    private User user;

    @Before
    public void openAScreen() {
        user = store.addUser();
        // The id is saved before the activity is created, so it is already in preferences when the
        // screen starts.
        PreferencesUtil.commit("user_id", user.id);
        activity = Robolectric.setupActivity(BaseActivity.class);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(context, BaseActivity.class);
        // Makes the activity manager report a single task whose top activity is BaseActivity, the
        // situation these pushes are meant for.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    private Schedule.Task task() {
        Schedule.Task task = new Schedule.Task();
        // The next id and the map entry are taken under the store's lock, so other code that locks
        // the store never sees the id without its task.
        synchronized (store) {
            task.id = store.nextId("task");
            task.userId = user.id;
            task.date = LocalDate.now();
            store.schedule.tasks.put(task.id, task);
        }
        return task;
    }

    /** A notification arrives: JPush broadcasts it to the app's receiver. */
    private Intent push(String extra) {
        // The JSON in the extra chooses the dialog type and names the task, appointment or
        // activity id. The title text is what the dialogs and the notification are later checked
        // against.
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "该吃药了");
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        context.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        return intent;
    }

    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachTaskPushShowsOneDialogWhoseDoNowCompletesThatTask() throws Exception {
        Schedule.Task first = task();
        Schedule.Task second = task();
        // Dialogs shown before the push are counted first, so the assert below checks that exactly
        // one more appears.
        int shown = ShadowDialog.getShownDialogs().size();
        push("{\"type\":\"task\",\"taskId\":" + first.id + "}");
        assertEquals("one pop-up per push", shown + 1, ShadowDialog.getShownDialogs().size());
        click(R.id.task_dialog_now_to_do);
        // Completion follows the click asynchronously, so the test waits for the success toast
        // before reading the task's flag.
        Await.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(first.completed);

        // A second push for another task must get its own dialog, and its do-now button must
        // complete that second task.
        push("{\"type\":\"task\",\"taskId\":" + second.id + "}");
        click(R.id.task_dialog_now_to_do);
        Await.until(() -> second.completed);
    }

    @Test
    public void remindLaterRemindsAgainAfterTenMinutes() {
        Schedule.Task task = task();
        push("{\"type\":\"task\",\"taskId\":" + task.id + "}");
        click(R.id.task_dialog_remind_you_later);
        // Remind later shows nothing at once; it starts NotificationService, whose intent is
        // captured here.
        Intent later = shadowOf(activity).getNextStartedService();
        assertEquals(NotificationService.class.getName(), later.getComponent().getClassName());

        // Robolectric does not run started services on its own, so the service is created and
        // given the captured intent by hand.
        Robolectric.buildService(NotificationService.class, later).create().startCommand(0, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Looper time is advanced by 9 minutes and then 1 more. The answered dialog stays closed
        // through the first 9. After the tenth, a notification carries the push's title and the
        // task dialog shows again.
        ShadowLooper.idleMainLooper(9, TimeUnit.MINUTES);
        assertFalse(dialog.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("该吃药了", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        assertTrue("the task dialog is back", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appointmentAndEventPushesShowTheirTitlesAndOpenTheirDetails() {
        // An appointment push shows the title in tv_title, and its sure button opens details with
        // appointment id 3 under order_id. An activity push uses the dialog with details and
        // confirm views instead.
        push("{\"type\":\"appointment\",\"appointmentId\":3}");
        assertEquals("该吃药了", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        click(R.id.tv_sure);
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getExtras().getInt("order_id"));
        push("{\"type\":\"activity\",\"activityId\":\"5\"}");
        assertEquals("该吃药了", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_details)).getText().toString());
        click(R.id.base_dialog_confirm);
        assertEquals(5, shadowOf(activity).getNextStartedActivity().getExtras().getInt("6"));
    }
}
