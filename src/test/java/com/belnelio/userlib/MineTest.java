/*
 * Robolectric tests of the "mine" fragment and the screens it opens. Each test logs in a new
 * backend account through UserlibTesting.login, which commits its id, phone and member flag to
 * preferences. The tests then host MineFragment in a bare FragmentActivity and click its rows.
 * Each click is checked by the toast it shows or by the activity the shadow recorded as started.
 * Where the next screen matters, it is built from that recorded intent and driven on, and feedback
 * results are read back from the backend store.
 */
package com.belnelio.userlib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.userlib.club_card.ClubCardActivity;
import com.belnelio.userlib.feed_back.FeedBackActivity;
import com.belnelio.userlib.membership_data.LargeIconActivity;
import com.belnelio.userlib.membership_data.MembershipInfoActivity;
import com.belnelio.userlib.personalInfo.PersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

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
public class MineTest {

    /**
     * Pops the next recorded start from the shadow, so calls must match clicks one for one and in
     * order; if a click started nothing, the null intent makes this throw.
     */
    private static String started(FragmentActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static View mine(FragmentActivity host) {
        MineFragment mine = new MineFragment();
        // commitNow runs the transaction at once, so the fragment's view already exists when
        // getView is called on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        return mine.getView();
    }

    @Test
    public void mineShowsTheUserAndLeadsToItsScreens() {
        // The one-argument login commits the member flag as false, which is what leaves the
        // membership row disabled below.
        login("13900000060");
        // Committed before the fragment is created, so the name is already stored when the view is
        // built.
        PreferencesUtil.commit("user_name", "小王");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        View mine = mine(host);
        assertEquals("小王", ((TextView) mine.findViewById(R.id.fragment_mine_uername)).getText().toString());
        assertFalse("membership data is for members", mine.findViewById(R.id.fragment_mine_member_ship_data).isEnabled());

        mine.findViewById(R.id.fragment_mine_shop).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        mine.findViewById(R.id.fragment_mine_club_card).performClick();
        assertEquals(ClubCardActivity.class.getName(), started(host));
        mine.findViewById(R.id.fragment_mine_feed_back).performClick();
        assertEquals(FeedBackActivity.class.getName(), started(host));
        // no profile yet: my equipment asks to complete it first
        mine.findViewById(R.id.fragment_mine_my_equipment).performClick();
        // Clicks the button in the newest shown dialog holding that text, then idles the main
        // looper so the click's posted work runs.
        clickInDialog("去完善");
        assertEquals(PersonalActivity.class.getName(), started(host));
    }

    @Test
    public void theAvatarOpensFullScreenAndATapClosesIt() {
        login("13900000062");
        // The test only checks that this stored URL is passed on as an intent extra; it never
        // checks the picture itself.
        PreferencesUtil.commit("user_icon", TestApp.backend().urlBase() + "files/none.png");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        mine(host).findViewById(R.id.fragment_mine_big_head).performClick();
        Intent large = shadowOf(host).getNextStartedActivity();
        assertEquals(PreferencesUtil.getString("user_icon", ""), large.getStringExtra(MembershipInfoActivity.LARGER_URL));

        // Built from the recorded intent so the large-icon screen receives the LARGER_URL extra,
        // as it would from the real start.
        LargeIconActivity icon = Robolectric.buildActivity(LargeIconActivity.class, large).setup().get();
        icon.findViewById(R.id.activity_large_icon).performClick();
        // isFinishing turns true once the tap has made the screen call finish().
        assertTrue(icon.isFinishing());
    }

    @Test
    public void aMemberCallsTheServiceLineOnceCallingIsAllowed() {
        // With the member flag set, login records a payment for the account and commits the member
        // flag as true, so the row is enabled.
        login("13900000061", true);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        View row = mine(host).findViewById(R.id.fragment_mine_member_ship_data);
        assertTrue(row.isEnabled());
        row.performClick();

        MembershipInfoActivity info = Robolectric.buildActivity(MembershipInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.activity_membership_info_service_linear).performClick();
        // The tap only requests CALL_PHONE; no call has started yet.
        assertTrue(Arrays.asList(shadowOf(info).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CALL_PHONE));
        // The user's grant is delivered by calling the callback directly, with request code 2 and
        // a granted result.
        info.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Only after the grant does the screen start an ACTION_CALL intent for this number.
        assertEquals("tel:000-00000000", call.getDataString());
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        User user = login("13900000063");
        FeedBackActivity feedBack = Robolectric.setupActivity(FeedBackActivity.class);
        ((EditText) feedBack.findViewById(R.id.activity_feed_back_edit)).setText("希望增加睡眠记录");
        feedBack.findViewById(R.id.activity_feed_back_submit).performClick();
        // Submitting goes to the backend asynchronously, so the test waits for the screen to
        // finish before reading the store.
        Await.until(feedBack::isFinishing);
        // Exactly one entry is stored for this account, holding the typed text.
        assertEquals(Arrays.asList("希望增加睡眠记录"), TestApp.backend().store().feedback(user.id));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackMustHoldOneTo400Characters() {
        User user = login("13900000064");
        FeedBackActivity feedBack = Robolectric.setupActivity(FeedBackActivity.class);
        EditText edit = feedBack.findViewById(R.id.activity_feed_back_edit);
        // The field is still empty here, so the first click is refused with the empty-content
        // toast.
        feedBack.findViewById(R.id.activity_feed_back_submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // A 401-element char array starts all '\0'; replacing every '\0' gives a 401-character
        // string, one over the 400 the toast names.
        edit.setText(new String(new char[401]).replace('\0', '好'));
        feedBack.findViewById(R.id.activity_feed_back_submit).performClick();
        assertEquals("反馈内容不能超过400字", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the screen open and send nothing to the backend.
        assertFalse(feedBack.isFinishing());
        assertTrue(TestApp.backend().store().feedback(user.id).isEmpty());
    }
}
