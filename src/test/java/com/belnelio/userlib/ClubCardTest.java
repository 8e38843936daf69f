/*
 * Robolectric tests of ClubCardActivity, a two-page pager of bought cards and cards for sale, and
 * its purchase flows. Cards come from the backend catalogue's vipCards array, and orders are read
 * and added through Store. The page the screen opens on follows the user_vip preference: page 0
 * for a member, page 1 otherwise. A WeChat payment completes when the test marks the order paid
 * under the store's monitor and the WeChat helper delivers a PayResp through WXPayEntryActivity.
 * An Alipay launch with no answer must leave the order unpaid.
 */
package com.belnelio.userlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.commonlib.plug.master.IMinePlugRules;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.userlib.club_card.AlreadyBoughtFragment;
import com.belnelio.userlib.club_card.CanBeBoughtFragment;
import com.belnelio.userlib.club_card.ClubCardActivity;
import com.belnelio.userlib.personalInfo.PersonalActivity;
import com.belnelio.hesproject.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import hesbackend.Store;
import hesbackend.User;
import testsupport.Await;
import testsupport.TestApp;
import testsupport.WeChat;

import static com.belnelio.userlib.UserlibTesting.clickInDialog;
import static com.belnelio.userlib.UserlibTesting.login;
import static com.belnelio.userlib.UserlibTesting.loginWithProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClubCardTest {
    /**
     * Milliseconds in a day, 86,400,000, used to backdate a payment by 40 days.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Store store = TestApp.backend().store();

    /** The card for sale at index i of the backend's catalogue. */
    private JsonObject card(int i) {
        // Going by these tests' assertions, index 0 is the 体验卡 at 9.9, index 1 the 月卡 and index 2
        // the 年卡.
        return store.data("user").getAsJsonObject().getAsJsonArray("vipCards").get(i).getAsJsonObject();
    }

    /** The list of the pager's page of that type, once it shows count rows. */
    private static RecyclerView list(ClubCardActivity club, Class<? extends Fragment> page, int count) throws Exception {
        // The page's fragment is found by type among those the fragment manager holds. Once the
        // adapter has count items, the main looper is idled so the rows are laid out before their
        // children are read. If no fragment of that type exists, the test fails with the type's
        // name.
        for (Fragment fragment : club.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                RecyclerView list = fragment.getView().findViewById(R.id.common_recycler_view_no_delete);
                Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
                ShadowLooper.idleMainLooper();
                return list;
            }
        }
        throw new AssertionError(page.getSimpleName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Index 0 is the bought page and index 1 the page of cards for sale.
     */
    private static int page(ClubCardActivity club) {
        return ((ViewPager) club.findViewById(R.id.activity_club_card_viewpager)).getCurrentItem();
    }

    private static void buyFirstCard(ClubCardActivity club, String payWith) throws Exception {
        // The buy button of the first of the three cards for sale opens a dialog of payment
        // methods, where payWith is chosen.
        list(club, CanBeBoughtFragment.class, 3).getChildAt(0).findViewById(R.id.bought_item_buy).performClick();
        clickInDialog(payWith);
    }

    @Test
    public void boughtCardsAreListedLatestFirstAndExpiredOnesMarked() throws Exception {
        User user = login("13900000077");
        // two payments that finished (set here, as only a payment provider would): the month card ran out
        synchronized (store) {
            // A card paid 40 days ago has run out by now, while the 年卡 paid just now has not.
            store.addCardOrder(user.id, card(1), "wxpay").paidAt = System.currentTimeMillis() - 40 * DAY;
            store.addCardOrder(user.id, card(2), "alipay").paidAt = System.currentTimeMillis();
        }
        // user_vip set to true makes the screen open on the bought page.
        PreferencesUtil.commit("user_vip", true);
        ClubCardActivity club = Robolectric.setupActivity(ClubCardActivity.class);
        assertEquals("a member opens on the bought cards", 0, page(club));
        RecyclerView bought = list(club, AlreadyBoughtFragment.class, 2);
        // Rows are ordered by payment time, latest first. The current card hides its expiry
        // marker, and the expired one shows "已过期".
        assertEquals("年卡", text(bought.getChildAt(0), R.id.bought_item_assess_experience_card));
        assertEquals(View.GONE, bought.getChildAt(0).findViewById(R.id.bought_item_is_past).getVisibility());
        assertEquals("月卡", text(bought.getChildAt(1), R.id.bought_item_assess_experience_card));
        assertEquals("已过期", text(bought.getChildAt(1), R.id.bought_item_is_past));
    }

    @Test
    public void cardsForSaleAreShownWithTheirPrices() throws Exception {
        login("13900000078");
        ClubCardActivity club = Robolectric.setupActivity(ClubCardActivity.class);
        assertEquals("others open on the cards for sale", 1, page(club));
        View first = list(club, CanBeBoughtFragment.class, 3).getChildAt(0);
        assertEquals("体验卡", text(first, R.id.bought_item_assess_experience_card));
        assertEquals("9.9", text(first, R.id.bought_item_price));
        assertEquals(View.VISIBLE, first.findViewById(R.id.bought_item_buy).getVisibility());
    }

    @Test
    public void aWeChatPaymentMakesAMemberWithTheCard() throws Exception {
        User user = loginWithProfile("13900000079");
        // Registers WeChat as installed so choosing it goes on to create an order.
        WeChat.install();
        ClubCardActivity club = Robolectric.setupActivity(ClubCardActivity.class);
        buyFirstCard(club, "微信支付");
        Await.until(() -> !store.cardOrders(user.id).isEmpty());
        Store.CardOrder order = store.cardOrders(user.id).get(0);
        assertEquals("wxpay", order.payPlatform);
        // The order exists as soon as the pay request is made, but stays unpaid and leaves
        // user_vip false until the payment completes.
        assertEquals("unpaid until WeChat says so", 0, order.paidAt);
        assertFalse(PreferencesUtil.getBoolean("user_vip", false));

        // WeChat finishes the payment: its notice marks the order paid, its answer comes back
        // through WXPayEntryActivity to the club card screen
        synchronized (store) {
            order.paidAt = System.currentTimeMillis();
        }
        PayResp paid = new PayResp();
        paid.errCode = 0;
        WeChat.answers(WXPayEntryActivity.class, paid);
        // Idling the main looper for 500 ms runs the delayed work that follows the PayResp.
        // Afterwards the user is a member, the stored expiredAt equals the order's, and the screen
        // has switched to the bought page.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(PreferencesUtil.getBoolean("user_vip", false));
        Await.until(() -> PreferencesUtil.getLong("expiredAt", 0) == order.expiredAt());
        assertEquals(0, page(club));
        assertEquals("体验卡", text(list(club, AlreadyBoughtFragment.class, 1).getChildAt(0), R.id.bought_item_assess_experience_card));
        club.onBackPressed();
        // Leaving after a purchase sets result code 4 for the caller.
        assertEquals(4, shadowOf(club).getResultCode());
    }

    @Test
    public void anUnfinishedAlipayPaymentLeavesTheUserAsBefore() throws Exception {
        User user = loginWithProfile("13900000080");
        // A resolvable activity for the alipays scheme makes the app treat Alipay as installed. No
        // payment ever completes, so the order stays unpaid with alipay as its platform and the
        // failure toast appears.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayLauncher";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        ClubCardActivity club = Robolectric.setupActivity(ClubCardActivity.class);
        buyFirstCard(club, "支付宝支付");
        Await.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        List<Store.CardOrder> orders = store.cardOrders(user.id);
        assertEquals("alipay", orders.get(0).payPlatform);
        assertEquals(0, orders.get(0).paidAt);
        assertFalse(PreferencesUtil.getBoolean("user_vip", false));
    }

    @Test
    public void buyingNeedsAProfileAndThePayApp() throws Exception {
        User user = login("13900000081");
        ClubCardActivity club = Robolectric.setupActivity(ClubCardActivity.class);
        buyFirstCard(club, "微信支付");
        // Without a completed profile, the buy dialog offers "去完善", which opens PersonalActivity.
        clickInDialog("去完善");
        assertEquals(PersonalActivity.class.getName(), shadowOf(club).getNextStartedActivity().getComponent().getClassName());

        // Once a height is stored, the pay choice goes ahead, but with neither pay app present
        // each method is refused with an install toast and no order is created.
        PreferencesUtil.commit("height", "170.0");
        clickInDialog("微信支付");
        assertEquals("您未安装微信，请先去安装!", ShadowToast.getTextOfLatestToast());
        clickInDialog("支付宝支付");
        assertEquals("您未安装支付宝，请先去安装!", ShadowToast.getTextOfLatestToast());
        assertTrue(store.cardOrders(user.id).isEmpty());
    }

    @Test
    public void aVipGateOpensTheCardsForSale() {
        login("13900000082", true);
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The mine plug rules of type 4 open the club card with the source "home_club" in
        // CLUB_FLAG. A screen started that way opens on the cards for sale.
        PlugManager.getInstance().getPlugRulesByType(4, IMinePlugRules.class).goToClubCard(caller, "home_club");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals("home_club", intent.getStringExtra(ClubCardActivity.CLUB_FLAG));
        assertEquals(1, page(Robolectric.buildActivity(ClubCardActivity.class, intent).setup().get()));
    }
}
