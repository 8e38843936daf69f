/*
 * Runs BaseActivity under Robolectric and checks two ways it finishes. Pressing back while the
 * loading dialog is up ends the activity. A logout broadcast ends it only when the app's own
 * package sends it; the same action sent through another installed package's context leaves it
 * running.
 */
package com.belnelio.commonlib.base;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.belnelio.commonlib.HESConstans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void backOnTheLoadingSpinnerCancelsAndCloses() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The back key goes to the dialog, not to the activity. So the activity finishing here
        // depends on what happens when the loading dialog is cancelled.
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheAppItselfLogsTheScreensOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // another installed app sends the logout action
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        // The context is made for the package installed above, so the same logout action comes
        // from a different package than the app under test.
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(HESConstans.MSG_LOG_OUT));
        // Broadcast receivers run on the main looper, so it is idled before the activity's state
        // is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        app.sendBroadcast(new Intent(HESConstans.MSG_LOG_OUT));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
