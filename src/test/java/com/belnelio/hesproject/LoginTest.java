/*
 * Robolectric tests of the login, register and password-reset flows, the agreement link, WeChat
 * login and the choice of edition. Accounts come from HesTesting.account and carry the password
 * "abc123". Each test drives the screens through their fields and buttons, follows started intents
 * with next and started, and reads SMS codes back from the backend store. It then checks the
 * preferences saved, the store's user and the toasts. WeChat's side is played by
 * testsupport.WeChat, which installs a WeChat app or answers the entry screen with a prepared
 * response.
 */
package com.belnelio.hesproject;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.commonlib.base.BaseLoginRegisterActivity;
import com.belnelio.commonlib.utils.MD5Utils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.hesproject.login.PhoneLoginActivity;
import com.belnelio.hesproject.login.RegisterAccountActivity;
import com.belnelio.hesproject.login.ResetPwdActivity;
import com.belnelio.hesproject.login.UserServiceAgreementActivity;
import com.belnelio.hesproject.login.WelcomeLoginActivity;
import com.belnelio.hesproject.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import hesbackend.User;
import testsupport.Await;
import testsupport.Views;
import testsupport.WeChat;

import static com.belnelio.hesproject.HesTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logins, register, password reset, the agreement, WeChat, the edition. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static WelcomeLoginActivity welcome() {
        return Robolectric.setupActivity(WelcomeLoginActivity.class);
    }

    /**
     * The fields belong to the shared login and register base screen; a null password leaves that
     * field alone on the code-only screens.
     */
    private static void enter(BaseLoginRegisterActivity screen, String phone, String pwd) {
        screen.mEditPhone.setText(phone);
        if (pwd != null) {
            screen.mEditPwd.setText(pwd);
        }
    }

    /** Asks the screen's code item for an SMS code and types the code the backend sent. */
    private static void enterCode(Activity screen, String mobile) throws Exception {
        screen.findViewById(R.id.common_send_code_item_txt).performClick();
        // Waits until the backend holds a code for the mobile and the send button is disabled by
        // its countdown, then types that stored code into the code field.
        Await.until(() -> store().smsCode(mobile) != null && !screen.findViewById(R.id.common_send_code_item_txt).isEnabled());
        ((EditText) screen.findViewById(R.id.common_send_code_item_edit)).setText(store().smsCode(mobile));
    }

    private static SendAuth.Resp authorized(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the SDK's success code, so the app goes on to log in with the given code.
        resp.errCode = 0;
        resp.code = code;
        return resp;
    }

    @Test
    public void aPasswordLoginSavesTheUserAndOpensTheMainScreen() throws Exception {
        User user = account("13800000011");
        user.version = PUBLIC;
        WelcomeLoginActivity welcome = welcome();
        enter(welcome, "13800000011", "abc123");
        welcome.mNext.performClick();
        next(welcome, MainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(user.id, PreferencesUtil.getInt("user_id", 0));
        assertEquals(user.imUserId, PreferencesUtil.getString("im_id", ""));
        // The preferences keep the MD5 of the password, not the typed text.
        assertEquals(MD5Utils.MD5("abc123"), PreferencesUtil.getString("user_pwd", ""));
        assertTrue(welcome.isFinishing());

        // The finishing welcome screen still takes input; a wrong last character gets the
        // wrong-credentials toast and no login.
        enter(welcome, "13800000011", "abc124");
        welcome.mNext.performClick();
        Await.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * An account with no edition gets an edition dialog once user_id is saved; the choice is
     * written both to the stored user and to the VERSION preference.
     */
    @Test
    public void aUserWithoutAnEditionChoosesOneAfterTheLogin() throws Exception {
        User user = account("13800000012");
        WelcomeLoginActivity welcome = welcome();
        enter(welcome, "13800000012", "abc123");
        welcome.mNext.performClick();
        Await.until(() -> PreferencesUtil.getInt("user_id", 0) == user.id);
        clickInDialog("母婴健康版");
        next(welcome, MainActivity.class);
        assertEquals(MATERNAL, user.version);
        assertEquals(MATERNAL, PreferencesUtil.getString("VERSION", ""));
    }

    @Test
    public void anSmsCodeLogsInWithA60SecondResend() throws Exception {
        User user = account("13800000013");
        WelcomeLoginActivity welcome = welcome();
        click(welcome, "验证码登录");
        PhoneLoginActivity phone = started(welcome, PhoneLoginActivity.class);
        enter(phone, "13800000013", null);
        enterCode(phone, "13800000013");
        TextView send = phone.findViewById(R.id.common_send_code_item_txt);
        // Right after the send, the button counts down from 59; running the main looper for 60
        // seconds ends the count, restoring "获取验证码" and enabling the button.
        assertEquals("59s后重试", send.getText().toString());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        phone.mNext.performClick();
        Await.until(() -> PreferencesUtil.getInt("user_id", 0) == user.id);
        clickInDialog("大众健康版");
        next(phone, MainActivity.class);
        assertEquals("the edition goes to the user who logged in", PUBLIC, user.version);
    }

    @Test
    public void anAccountIsRegisteredWithAnSmsCode() throws Exception {
        WelcomeLoginActivity welcome = welcome();
        // The title's right-hand item on the welcome screen opens registration.
        welcome.mTitleRight.performClick();
        RegisterAccountActivity register = started(welcome, RegisterAccountActivity.class);
        enter(register, "13800000014", "pwd456");
        enterCode(register, "13800000014");
        register.mNext.performClick();
        next(register, WelcomeLoginActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The backend stores the MD5 of the registered password.
        assertEquals(MD5Utils.MD5("pwd456"), store().userByMobile("13800000014").password);
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        User user = account("13800000015");
        WelcomeLoginActivity welcome = welcome();
        // "Forgot password" reuses the code-login screen, and after the code it moves on to the
        // reset screen.
        welcome.mForgetPwd.performClick();
        PhoneLoginActivity phone = started(welcome, PhoneLoginActivity.class);
        enter(phone, "13800000015", null);
        enterCode(phone, "13800000015");
        phone.mNext.performClick();
        ResetPwdActivity reset = started(phone, ResetPwdActivity.class);
        // On the reset screen the phone field holds the new password and the password field its
        // repeat, so both get "new789".
        enter(reset, "new789", "new789");
        reset.mNext.performClick();
        next(reset, WelcomeLoginActivity.class);
        assertEquals(MD5Utils.MD5("new789"), user.password);
    }

    private static void tapLink(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        // Calls the first clickable span's onClick directly, as a tap on the linked text would.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
    }

    @Test
    public void theAgreementOpensFromItsLinkAndEachLinkAnswersOnItsScreen() throws Exception {
        WelcomeLoginActivity welcome = welcome();
        welcome.mTitleRight.performClick();
        RegisterAccountActivity register = started(welcome, RegisterAccountActivity.class);
        click(welcome, "验证码登录");
        PhoneLoginActivity phone = started(welcome, PhoneLoginActivity.class);
        // the code-login screen shows no password row, "忘记密码" or WeChat icon
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), Arrays.asList(phone.mPwdRelative.getVisibility(),
                phone.mForgetPwd.getVisibility(), phone.mWechatLinear.getVisibility()));
        tapLink(phone.mUserServiceAgreement);
        UserServiceAgreementActivity agreement = started(phone, UserServiceAgreementActivity.class);
        assertTrue(Views.texts(agreement.getWindow().getDecorView()).contains("用户服务协议"));

        // back on the register screen, opened before the code-login one: its "登录" logs in
        tapLink(register.mTitleRight);
        // The register screen's link starts the welcome screen.
        next(register, WelcomeLoginActivity.class);
    }

    @Test
    public void aWeChatLoginAsksWeChatThenLogsInWithItsCode() throws Exception {
        User user = account("13800000016");
        user.version = PUBLIC;
        // The account's wechat value equals the code the answer carries, so the backend finds this
        // user for it.
        user.wechat = "wx-code-16";
        WeChat.install();
        WelcomeLoginActivity welcome = welcome();
        welcome.mWeChatLogin.performClick();
        // The WeChat login goes through the entry screen, which sends the authorization request
        // with scope "snsapi_userinfo" and finishes at once.
        WXEntryActivity entry = started(welcome, WXEntryActivity.class);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        assertTrue(entry.isFinishing());

        // The answer starts a new entry screen carrying the response; a known code leads straight
        // to the main screen and saves that user's id.
        WXEntryActivity answer = WeChat.answers(WXEntryActivity.class, authorized("wx-code-16"));
        next(answer, MainActivity.class);
        assertEquals(user.id, PreferencesUtil.getInt("user_id", 0));
    }

    @Test
    public void aNewWeChatAccountBindsAPhone() throws Exception {
        // With this flag set before the answer, an unknown WeChat code creates a user with no
        // mobile and opens the code-login screen to bind one.
        PreferencesUtil.commit("KEY_WXLOGIN_IS", true);
        WXEntryActivity answer = WeChat.answers(WXEntryActivity.class, authorized("wx-code-17"));
        PhoneLoginActivity bind = started(answer, PhoneLoginActivity.class);
        User user = store().userByWechat("wx-code-17");
        assertNull(user.mobile);
        enter(bind, "13800000017", null);
        enterCode(bind, "13800000017");
        bind.mNext.performClick();
        // Binding writes the mobile to the stored user and saves its id and phone in the
        // preferences, then asks for the edition.
        Await.until(() -> "13800000017".equals(user.mobile) && PreferencesUtil.getInt("user_id", 0) == user.id);
        assertEquals("13800000017", PreferencesUtil.getString("user_phone", ""));
        clickInDialog("大众健康版");
        next(bind, MainActivity.class);
        assertEquals(PUBLIC, user.version);
    }

    @Test
    public void weChatsBroadcastRegistersTheApp() {
        ShadowLog.clear();
        // The broadcast is sent with no WeChat app installed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        ShadowLooper.idleMainLooper();
        // no WeChat here: the SDK's registration finds none to register with
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").toString().contains("register app failed"));
    }
}
