package com.belnelio.hesproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnelio.commonlib.utils.MD5Utils;
import com.belnelio.commonlib.utils.PreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import hesbackend.Store;
import hesbackend.User;
import testsupport.Await;
import testsupport.Membership;
import testsupport.TestApp;
import testsupport.Views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Accounts of the backend stand-in, logins as the app leaves them, and what the screens start. */
final class HesTesting {
    static final String PUBLIC = "大众健康版";
    static final String MATERNAL = "母婴健康版";

    private HesTesting() {
    }

    static Store store() {
        return TestApp.backend().store();
    }

    /** A new account with the mobile and the password "abc123". */
    static User account(String mobile) {
        User user = store().addUser();
        user.mobile = mobile;
        user.password = MD5Utils.MD5("abc123");
        return user;
    }

    /** A new account logged in with the edition, as the login leaves the prefs; a member if paid. */
    static User login(String mobile, String version, boolean member) {
        User user = account(mobile);
        user.version = version;
        if (member) {
            Membership.pay(user.id, System.currentTimeMillis());
        }
        PreferencesUtil.commit("user_id", user.id);
        PreferencesUtil.commit("user_vip", member);
        PreferencesUtil.commit("im_id", user.imUserId);
        PreferencesUtil.commit("im_sign", user.imUserSign);
        PreferencesUtil.commit("VERSION", version);
        PreferencesUtil.commit("KEY_HAS_NOTIFITION", "shown");
        return user;
    }

    /** The screen of the type that from started, once it has, running. */
    static <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }

    /** The intent from started for a screen of the type, once it has. */
    static Intent next(Activity from, Class<?> type) throws Exception {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks the view with the text in the newest shown dialog that has one. */
    static void clickInDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && Views.texts(dialogs.get(i).getWindow().getDecorView()).contains(text)) {
                Views.find(dialogs.get(i).getWindow().getDecorView(), text).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** The texts of the newest shown dialog, none before one shows. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? java.util.Collections.<String>emptyList() : Views.texts(dialog.getWindow().getDecorView());
    }

    static void click(Activity activity, String text) {
        Views.find(activity.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
