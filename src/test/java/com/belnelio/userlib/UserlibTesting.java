package com.belnelio.userlib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelio.commonlib.utils.PreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import hesbackend.User;
import testsupport.Membership;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in user of the backend stand-in, and taps on what the screens show. */
final class UserlibTesting {
    private UserlibTesting() {
    }

    /** A new account with the mobile, logged in as the app's login leaves it (no profile yet). */
    static User login(String mobile) {
        return login(mobile, false);
    }

    /** A new account, a member or not by the backend's own data, logged in. */
    static User login(String mobile, boolean vip) {
        User user = TestApp.backend().store().addUser();
        user.mobile = mobile;
        if (vip) {
            Membership.pay(user.id, System.currentTimeMillis());
        }
        PreferencesUtil.commit("user_id", user.id);
        PreferencesUtil.commit("user_phone", mobile);
        PreferencesUtil.commit("user_vip", vip);
        return user;
    }

    /** As login, with the profile filled in as the login stores it. */
    static User loginWithProfile(String mobile) {
        User user = login(mobile);
        PreferencesUtil.commit("name", "王芳");
        PreferencesUtil.commit("gender", "F");
        PreferencesUtil.commit("birth", "1990-05-01");
        PreferencesUtil.commit("nationality", "汉族");
        PreferencesUtil.commit("district", "浙江省-杭州市");
        PreferencesUtil.commit("height", "165.0");
        PreferencesUtil.commit("weight", "55");
        return user;
    }

    /** The shown view whose text is the given text, searched in root. */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view with the text in the newest shown dialog that has one. */
    static void clickInDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView view = dialogs.get(i).isShowing() ? withText(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (view != null) {
                view.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Clicks the shown view with the text on the activity's screen. */
    static void click(Activity activity, String text) {
        withText(activity.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen of the type that from started for a result, running. */
    static <T extends Activity> T startedForResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void returnResult(Activity to, Activity finished) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The path of a new picture file, as the photo picker hands one back. */
    static String photo() throws IOException {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo.getPath();
    }
}
