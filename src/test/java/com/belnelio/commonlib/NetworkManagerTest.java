/*
 * Robolectric tests that run the network calls against an in-process test backend reached through
 * TestApp. Every answer lands in one shared responser whose fields record the body, any failure
 * code and the calling thread. Each step waits until body is non-null, so body must be reset to
 * null between calls, or await would return at once with the previous answer.
 */
package com.belnelio.commonlib;

import android.os.Looper;

import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.MD5Utils;
import com.belnelio.commonlib.utils.SucceedResult;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    private String body;
    /**
     * Boxed, so null means no failure was reported; the test compares it with
     * Integer.valueOf(400).
     */
    private Integer failed;
    private boolean onMainThread;

    private final BaseNetworkManager.CommonHttpResponser responser = new BaseNetworkManager.CommonHttpResponser() {
        @Override
        public void onSuccess(String resultStr) {
            // Recorded so the test can check that success is delivered on the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            body = resultStr;
        }

        @Override
        public void onFailed(int errorCode, String errorDiscription) {
            failed = errorCode;
            // A failure also sets body, so await ends on either outcome.
            body = errorDiscription;
        }
    };

    private void await() throws Exception {
        Await.until(() -> body != null);
    }

    @Test
    public void registerThenLogInByPassword() throws Exception {
        String mobile = "13800000001";
        NetworkManager.sendVerifyCode(mobile, responser);
        await();
        assertTrue("answer on the main thread", onMainThread);
        // Reads the code the test backend stored for this number, so registration can go ahead
        // without a real message.
        String code = TestApp.backend().store().smsCode(mobile);

        body = null;
        NetworkManager.registerAccount(mobile, code, MD5Utils.MD5("abc123"), responser);
        await();
        // A successful registration parses as SucceedResult with a null error message.
        assertNull(new Gson().fromJson(body, SucceedResult.class).getErrorMessage());

        body = null;
        NetworkManager.passwordLogin(mobile, MD5Utils.MD5("wrong1"), responser);
        await();
        // The answer to a wrong password must parse as SucceedResult and carry exactly this error
        // message.
        assertEquals("手机号或密码错误", new Gson().fromJson(body, SucceedResult.class).getErrorMessage());

        body = null;
        NetworkManager.passwordLogin(mobile, MD5Utils.MD5("abc123"), responser);
        await();
        // A correct login answers with a user object whose mobile matches the registered number.
        assertEquals(mobile, new JSONObject(body).getJSONObject("user").getString("mobile"));
    }

    @Test
    public void aNon2xxAnswerReportsItsStatusAndMessage() throws Exception {
        // An empty number must be answered with status 400 through onFailed, which also sets body
        // so the wait ends.
        NetworkManager.sendVerifyCode("", responser);
        await();
        assertEquals(Integer.valueOf(400), failed);
    }
}
