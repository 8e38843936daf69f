/*
 * Robolectric tests of account security: changing the phone with an SMS code, setting or changing
 * the login password, password validation, and logging out. Each test logs in a user with its own
 * phone number, then follows the chain of screens with started(). started() builds each next
 * activity from the intent the previous one issued, since Robolectric only records starts. Results
 * are checked on both the backend User object and the PreferencesUtil values the app keeps.
 */
package com.belnelio.userlib;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.base.BaseLoginRegisterActivity;
import com.belnelio.commonlib.utils.MD5Utils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.hesproject.login.WelcomeLoginActivity;
import com.belnelio.userlib.set.account_scurity.AccountScurityActivity;
import com.belnelio.userlib.set.account_scurity.ChangePhoneActivity;
import com.belnelio.userlib.set.account_scurity.ModifyPwdActivity;
import com.belnelio.userlib.set.account_scurity.SetLoginPwdActivity;
import com.belnelio.userlib.set.account_scurity.VerificationLoginPwdActivity;
import com.belnelio.userlib.set.account_scurity.WriteVerificationCodeActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hesbackend.User;
import testsupport.Await;
import testsupport.TestApp;

import static com.belnelio.userlib.UserlibTesting.clickInDialog;
import static com.belnelio.userlib.UserlibTesting.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The screen of the type that from started, once it has, running. */
    private static <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
        // Some screens start the next one only after an asynchronous backend reply, so this waits
        // for a recorded start. It checks the target class, then builds and resumes that activity
        // from the same intent.
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static AccountScurityActivity accountSecurity() {
        return Robolectric.setupActivity(AccountScurityActivity.class);
    }

    /**
     * BaseLoginRegisterActivity's phone and password fields take whatever the screen asks for: a
     * new phone, a password, or a password with its confirmation. A null second value leaves the
     * password field untouched on one-field screens.
     */
    private static void enter(BaseLoginRegisterActivity screen, String first, String second) {
        screen.mEditPhone.setText(first);
        if (second != null) {
            screen.mEditPwd.setText(second);
        }
        screen.mNext.performClick();
    }

    @Test
    public void thePhoneIsChangedWithAnSmsCode() throws Exception {
        User user = login("13900000073");
        AccountScurityActivity account = accountSecurity();
        // The screen shows the phone with its middle four digits masked.
        assertEquals("139****0073", ((TextView) account.findViewById(R.id.activity_account_scurity_phone)).getText().toString());
        account.findViewById(R.id.activity_account_scurity_cell_phone_number).performClick();
        clickInDialog("更换手机号");
        ChangePhoneActivity change = started(account, ChangePhoneActivity.class);
        enter(change, "13900001073", null);

        WriteVerificationCodeActivity write = started(change, WriteVerificationCodeActivity.class);
        // The backend creates the code only once the code screen has requested it, so this waits
        // for it before typing it.
        Await.until(() -> TestApp.backend().store().smsCode("13900001073") != null);
        ((EditText) write.findViewById(R.id.common_send_code_item_edit)).setText(TestApp.backend().store().smsCode("13900001073"));
        write.mNext.performClick();
        Intent back = started(write, AccountScurityActivity.class).getIntent();
        // Success returns to account security with FLAG_ACTIVITY_CLEAR_TOP, and the new number
        // must be saved on the server user and in preferences.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("13900001073", user.mobile);
        assertEquals("13900001073", PreferencesUtil.getString("user_phone", ""));
    }

    @Test
    public void aPasswordIsSetWhenThereIsNone() throws Exception {
        User user = login("13900000074");
        AccountScurityActivity account = accountSecurity();
        account.findViewById(R.id.activity_account_scurity_pwd).performClick();
        SetLoginPwdActivity set = started(account, SetLoginPwdActivity.class);
        enter(set, "abc123", null);
        Await.until(set::isFinishing);
        // The password is stored as its MD5 hash, both on the server and in preferences.
        assertEquals(MD5Utils.MD5("abc123"), user.password);
        assertEquals(MD5Utils.MD5("abc123"), PreferencesUtil.getString("user_pwd", ""));
    }

    @Test
    public void thePasswordIsChangedAfterTheOldOneIsConfirmed() throws Exception {
        User user = login("13900000075");
        // Seeding a password on both sides sends the password item to the verification screen
        // rather than the set screen.
        user.password = MD5Utils.MD5("abc123");
        PreferencesUtil.commit("user_pwd", user.password);
        AccountScurityActivity account = accountSecurity();
        account.findViewById(R.id.activity_account_scurity_pwd).performClick();
        VerificationLoginPwdActivity verify = started(account, VerificationLoginPwdActivity.class);
        enter(verify, "abc999", null);
        // A wrong old password shows the error toast and keeps the verification screen open; the
        // right one moves on to ModifyPwdActivity.
        Await.until(() -> "手机号或密码错误".contentEquals(verify.mToast.getText()));
        enter(verify, "abc123", null);

        ModifyPwdActivity modify = started(verify, ModifyPwdActivity.class);
        enter(modify, "xyz789", "xyz789");
        started(modify, AccountScurityActivity.class);
        assertEquals(MD5Utils.MD5("xyz789"), user.password);
    }

    @Test
    public void aPasswordMustBe6To16LettersOrDigitsAndConfirmed() {
        User user = login("13900000175");
        SetLoginPwdActivity set = Robolectric.setupActivity(SetLoginPwdActivity.class);
        // "abc" is shorter than 6 characters, and the two entries differ by one digit. Both are
        // refused with a toast before any request, so neither screen finishes and the server
        // password stays null.
        enter(set, "abc", null);
        assertEquals("密码为6-16位字母或数字", set.mToast.getText().toString());
        ModifyPwdActivity modify = Robolectric.setupActivity(ModifyPwdActivity.class);
        enter(modify, "xyz789", "xyz788");
        assertEquals("两次输入的密码不一致", modify.mToast.getText().toString());
        assertFalse(set.isFinishing() || modify.isFinishing());
        assertEquals(null, user.password);
    }

    @Test
    public void logOutClearsTheSessionAndShowsTheLogin() {
        login("13900000076");
        // Logging into the IM SDK first lets the test check that logout clears that session too.
        TIMManager.getInstance().login("hes1", "sign", null);
        AccountScurityActivity account = accountSecurity();
        account.findViewById(R.id.activity_account_scurity_log_out).performClick();
        // Logout resets user_id to 0 and empties the IM login user. It starts WelcomeLoginActivity
        // from the application context, sends MSG_LOG_OUT as the first broadcast, and finishes the
        // screen.
        assertEquals(0, PreferencesUtil.getInt("user_id", 0));
        assertTrue(TIMManager.getInstance().getLoginUser() == null || TIMManager.getInstance().getLoginUser().isEmpty());
        assertEquals(WelcomeLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HESConstans.MSG_LOG_OUT, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(account.isFinishing());
    }
}
