/*
 * Robolectric tests of the launch path: launch builds SplashActivity with the launcher intent, and
 * the tests check which screen it starts, depending on the guide flag, the stored build code and
 * the login state kept in PreferencesUtil. The first test also checks, before any screen is built,
 * that plug rule implementations are registered under the type codes 0, 4 and 5.
 */
package com.belnelio.hesproject;

import android.content.Intent;

import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.commonlib.plug.master.ICommonPlugRules;
import com.belnelio.commonlib.plug.master.IDialogAnimationPlugRules;
import com.belnelio.commonlib.plug.master.IMinePlugRules;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.hesproject.login.GuideActivity;
import com.belnelio.hesproject.login.SplashActivity;
import com.belnelio.hesproject.login.WelcomeLoginActivity;
import com.belnelio.userlib.utils.UserPluRulesImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norbelor.com.dialoganimation.utils.DialogAnimationPluRulesImpl;

import static com.belnelio.hesproject.HesTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher sets the app up and routes to the guide, the login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The MAIN action with the LAUNCHER category matches how the home screen starts the app.
     */
    private static SplashActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void aFirstStartShowsTheGuideOnceThenTheLogin() throws Exception {
        assertTrue(PlugManager.getInstance().getPlugRulesByType(0, ICommonPlugRules.class) instanceof HealthPlugRulesImpl);
        assertTrue(PlugManager.getInstance().getPlugRulesByType(4, IMinePlugRules.class) instanceof UserPluRulesImpl);
        assertTrue(PlugManager.getInstance().getPlugRulesByType(5, IDialogAnimationPlugRules.class) instanceof DialogAnimationPluRulesImpl);

        SplashActivity splash = launch();
        GuideActivity guide = started(splash, GuideActivity.class);
        // The splash finishes after routing instead of staying under the guide.
        assertTrue(splash.isFinishing());
        click(guide, "立即体验");
        assertTrue(PreferencesUtil.getBoolean("KEY_HAS_GUIDED", false));
        started(guide, WelcomeLoginActivity.class);

        // A second launch skips the guide, because the guide's button stored KEY_HAS_GUIDED.
        started(launch(), WelcomeLoginActivity.class);
    }

    @Test
    public void theLoginRoutingOfTheLauncher() throws Exception {
        PreferencesUtil.commit("KEY_HAS_GUIDED", true);
        // The stored build code matches the value the launcher writes, so no version change brings
        // the guide back in the first two launches.
        PreferencesUtil.commit("buildCode", "2.1.7");
        login("13800000001", PUBLIC, false);
        next(launch(), MainActivity.class);

        // Overwriting VERSION sends the launcher to login even though the user logged in above.
        PreferencesUtil.commit("VERSION", "");
        next(launch(), WelcomeLoginActivity.class);

        // a new version of the app shows the guide again
        PreferencesUtil.commit("buildCode", "2.1.6");
        // An older stored build code brings the guide back, and that launch writes the current
        // code 2.1.7 in its place.
        next(launch(), GuideActivity.class);
        assertEquals("2.1.7", PreferencesUtil.getString("buildCode", ""));
    }
}
