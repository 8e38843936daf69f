/*
 * Runs the care-team chat activity under Robolectric against the Tencent IM SDK, using each user's
 * group conversation, named hesgroup followed by the user id. Helpers switch the IM login to other
 * senders to write messages, read the conversation back as text with its send status, and open the
 * chat logged out of IM so that the activity logs itself in. Tests cover history paging and the
 * kept draft, member and non-member sending with the length limit and a daily quota counted in the
 * store, and picture preview and viewing. They also cover delete and resend from a row's context
 * menu, and the hotline offered when the group cannot be bound.
 */
package com.belnelio.hesproject;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belnelio.hesproject.home.ask_the_experts.ChatActivity;
import com.belnelio.hesproject.home.ask_the_experts.ImagePreviewActivity;
import com.belnelio.hesproject.home.ask_the_experts.ImageViewActivity;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.presenter.ChatInput;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.utils.FileUtil;
import com.belnelio.userlib.club_card.ClubCardActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hesbackend.User;
import testsupport.Await;
import testsupport.Membership;
import testsupport.Views;

import static com.belnelio.hesproject.HesTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The care-team chat, its gates for non-members, pictures, delete, resend, the hotline. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** A member whose card ran out: the care team stays, the daily quota applies. */
    private static User lapsedMember(String mobile) {
        // The payment is dated 400 days back; the L keeps the product in long, since 400 * 24 *
        // 3600 * 1000 = 34,560,000,000 would overflow int.
        User user = login(mobile, PUBLIC, false);
        Membership.pay(user.id, System.currentTimeMillis() - 400L * 24 * 3600 * 1000);
        return user;
    }

    private static TIMConversation group(User user) {
        // The id is the prefix plus the backend user id; a user with id 61, for example, gets
        // hesgroup61.
        return TIMManager.getInstance().getConversation(TIMConversationType.Group, "hesgroup" + user.id);
    }

    /** The sender, logged in on another device, writes to the conversation. */
    private static void write(TIMConversation conversation, String sender, String text) {
        // The current login is kept so it can be restored after sending as sender; nothing waits
        // on the send callback, which does nothing, before the login switches back.
        String me = TIMManager.getInstance().getLoginUser();
        TIMManager.getInstance().login(sender, "", null);
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage value) {
            }
        });
        TIMManager.getInstance().login(me, "", null);
    }

    /** The newest count messages of the conversation, newest first. */
    private static List<TIMMessage> messages(TIMConversation conversation, int count) {
        List<TIMMessage> messages = new ArrayList<>();
        // The list is filled inside onSuccess and returned without waiting, so it holds messages
        // only if getMessage calls back before returning; onError leaves it empty.
        conversation.getMessage(count, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> value) {
                messages.addAll(value);
            }
        });
        return messages;
    }

    private static List<String> history(TIMConversation conversation) {
        List<String> texts = new ArrayList<>();
        // Up to 100 messages come newest first, and inserting each at index 0 turns them oldest
        // first. Text reads as text/status, for example 少吃盐/SendSucc; any other first element
        // reads as [图片].
        for (TIMMessage message : messages(conversation, 100)) {
            texts.add(0, message.getElement(0).getType() == TIMElemType.Text
                    ? ((TIMTextElem) message.getElement(0)).getText() + "/" + message.status() : "[图片]");
        }
        return texts;
    }

    /** Opens the chat as the home shortcut does: out of IM first, the chat logs in again. */
    private static ActivityController<ChatActivity> open() throws Exception {
        // Logging out first means the chat must log in itself, which the first test checks against
        // the user's imUserId.
        TIMManager.getInstance().logout(null);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        // Waits until the list has an adapter before any test reads its rows.
        Await.until(() -> list(chat.get()).getAdapter() != null);
        return chat;
    }

    private static ListView list(Activity chat) {
        return chat.findViewById(R.id.list);
    }

    private static List<String> shown(Activity chat) throws Exception {
        // Runs pending main-looper work first, so list changes posted from callbacks show.
        ShadowLooper.idleMainLooper();
        return Views.texts(list(chat));
    }

    private static void send(ChatActivity chat, String text) {
        ChatInput input = chat.findViewById(R.id.input_panel);
        // The text goes into the input panel and the send button is clicked; draining the looper
        // lets the send's follow-up work, such as a dialog, run before the caller checks.
        input.setText(text);
        chat.findViewById(R.id.chat_input_send).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses the row and picks the menu's item. */
    private static void menu(ChatActivity chat, String rowText, String item) throws Exception {
        ListView list = list(chat);
        // find returns the view holding the text; climbing to the list's direct child gives the
        // row that the context menu is built for.
        View row = Views.find(list, rowText);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.showContextMenuForChild(row);
        ShadowLooper.idleMainLooper();
        // The context menu shows as an AlertDialog; its items are matched on their text and
        // clicked at position i.
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(item)) {
                items.performItemClick(items.getChildAt(i), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test when no menu item carries that text.
        throw new AssertionError("no " + item + " in the menu");
    }

    @Test
    public void theChatShowsTheHistoryByItsSendersAndTheDraft() throws Exception {
        User user = login("13800000061", PUBLIC, true);
        TIMConversation group = group(user);
        // Twenty-two adviser messages, while the chat first shows the newest 20, so 第1条 and 第2条
        // are left for paging.
        for (int i = 1; i <= 22; i++) {
            write(group, "hesadviser", "第" + i + "条");
        }
        ActivityController<ChatActivity> chat = open();
        Await.until(() -> shown(chat.get()).contains("第22条"));
        assertEquals(user.imUserId, TIMManager.getInstance().getLoginUser());
        // Rows show a sender name, not only the message text.
        assertTrue(shown(chat.get()).contains("王敏"));
        assertEquals(20, list(chat.get()).getAdapter().getCount());
        // scrolling back to the top loads the older ones
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list(chat.get()), "mOnScrollListener");
        scroll.onScroll(list(chat.get()), 0, 5, 20);
        scroll.onScrollStateChanged(list(chat.get()), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Await.until(() -> list(chat.get()).getAdapter().getCount() == 22);

        ((ChatInput) chat.get().findViewById(R.id.input_panel)).setText("我想问");
        // Text left in the input when the activity is destroyed comes back as a draft in the next
        // chat.
        chat.pause().stop().destroy();
        ActivityController<ChatActivity> again = open();
        Await.until(() -> ((ChatInput) again.get().findViewById(R.id.input_panel)).getText().toString().equals("我想问"));
    }

    @Test
    public void aMemberSendsATextToTheCareTeam() throws Exception {
        User user = login("13800000062", PUBLIC, true);
        ChatActivity chat = open().get();
        // Longer than 15 characters, which a member may send.
        send(chat, "这是一条超过十五个字的消息，会员可以发送");
        assertEquals(Arrays.asList("这是一条超过十五个字的消息，会员可以发送/SendSucc"), history(group(user)));
        assertTrue(shown(chat).contains("这是一条超过十五个字的消息，会员可以发送"));
        // A successful send clears the input.
        assertEquals("", ((ChatInput) chat.findViewById(R.id.input_panel)).getText().toString());
        // imMsgCount is read by reflection and is still 3 after the member's send.
        assertEquals("a member's messages are not counted", 3, ReflectionHelpers.<Integer>getField(chat, "imMsgCount").intValue());
    }

    @Test
    public void aNonMemberHasADailyQuotaOfShortMessages() throws Exception {
        User user = lapsedMember("13800000063");
        ChatActivity chat = open().get();
        // Sixteen characters, one over the 15-character limit: the send is refused with the
        // purchase dialog and nothing reaches the group.
        send(chat, "这条消息一共有十六个字会被拒绝吗？");
        assertTrue(dialogTexts().contains("消息字符限制最多15个字符，购买会员卡可解锁无限制咨询"));
        clickInDialog("去购买");
        // The purchase button starts ClubCardActivity with the expert flag.
        assertEquals("expert", next(chat, ClubCardActivity.class).getStringExtra(ClubCardActivity.CLUB_FLAG));
        assertTrue(history(group(user)).isEmpty());

        // Three short messages use up the day's quota. The store counts them under the user id, a
        // slash and LocalDate.now() in its yyyy-MM-dd form.
        for (String text : new String[]{"一", "二", "三"}) {
            send(chat, text);
        }
        Await.until(() -> store().home.messages.getOrDefault(user.id + "/" + java.time.LocalDate.now(), 0) == 3);
        assertEquals(3, history(group(user)).size());
        // A fourth send is refused with the limit dialog, and the group still holds three.
        send(chat, "四");
        assertTrue(dialogTexts().contains("您今天的消息咨询数已达上限，购买会员卡可解锁无限咨询"));
        assertEquals(3, history(group(user)).size());

        // the quota holds for the day: a new chat starts with none left
        ChatActivity again = open().get();
        send(again, "五");
        assertTrue(dialogTexts().contains("您今天的消息咨询数已达上限，购买会员卡可解锁无限咨询"));
    }

    /** Picks a 60 x 40 picture from the gallery and returns the preview screen the chat starts. */
    private static ShadowActivity.IntentForResult pickPicture(ChatActivity chat, int mediaId) {
        // The add button opens the panel, and the album choice starts ACTION_GET_CONTENT for a
        // result.
        chat.findViewById(R.id.chat_input_add).performClick();
        click(chat, "相册");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A real 60 by 40 PNG is registered under a media content Uri so the chat can read it
        // through the content resolver; mediaId keeps each test's Uri distinct.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/" + mediaId);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Once the chat gets the pick, it starts the preview for a result, and that request is
        // returned so the test can build ImagePreviewActivity from its intent.
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    @Test
    public void aPictureIsSentAfterItsPreviewAndViewedFullScreen() throws Exception {
        User user = login("13800000064", PUBLIC, true);
        ChatActivity chat = open().get();
        ShadowActivity.IntentForResult preview = pickPicture(chat, 7);
        ImagePreviewActivity previewing = Robolectric.buildActivity(ImagePreviewActivity.class, preview.intent).setup().get();
        click(previewing, "发送");
        assertTrue(previewing.isFinishing());
        // The preview's result code and intent are fed back to the chat as the activity result it
        // would receive.
        shadowOf(chat).receiveResult(preview.intent, shadowOf(previewing).getResultCode(), shadowOf(previewing).getResultIntent());
        Await.until(() -> history(group(user)).equals(Arrays.asList("[图片]")));

        // Tapping the sent picture's bubble opens ImageViewActivity, and tapping the viewer's root
        // finishes it.
        View bubble = list(chat).getChildAt(0).findViewById(R.id.rightMessage);
        bubble.performClick();
        ImageViewActivity viewer = started(chat, ImageViewActivity.class);
        viewer.findViewById(R.id.root).performClick();
        assertTrue(viewer.isFinishing());

        // once the original is in the cache, the viewer opens that file
        List<TIMImage> original = new ArrayList<>();
        // Only the Original variant names the cache file; once an empty file exists at that path,
        // the next tap passes that path as the filename extra.
        for (TIMImage image : ((TIMImageElem) messages(group(user), 1).get(0).getElement(0)).getImageList()) {
            if (image.getType() == TIMImageType.Original) {
                original.add(image);
            }
        }
        File cached = new File(FileUtil.getCacheFilePath(original.get(0).getUuid()));
        assertTrue(cached.createNewFile());
        bubble.performClick();
        assertEquals(cached.getPath(), shadowOf(chat).getNextStartedActivity().getStringExtra("filename"));
    }

    @Test
    public void aMessageIsDeleted() throws Exception {
        User user = login("13800000065", PUBLIC, true);
        // Two hesexpert messages; deleting the first from the menu removes it from both the list
        // and the conversation.
        write(group(user), "hesexpert", "少吃盐");
        write(group(user), "hesexpert", "多运动");
        ChatActivity chat = open().get();
        Await.until(() -> shown(chat).contains("多运动"));
        menu(chat, "少吃盐", "删除");
        assertFalse(shown(chat).contains("少吃盐"));
        assertEquals(Arrays.asList("多运动/SendSucc"), history(group(user)));
    }

    @Test
    public void aFailedMessageIsResent() throws Exception {
        User user = login("13800000066", PUBLIC, true);
        ChatActivity chat = open().get();
        // Logging out after the chat opens makes the send fail, and the message stays in the
        // conversation as SendFail.
        TIMManager.getInstance().logout(null);
        send(chat, "断线时发的");
        assertEquals(Arrays.asList("断线时发的/SendFail"), history(group(user)));
        chat.finish();

        ChatActivity again = open().get();
        Await.until(() -> shown(again).contains("断线时发的"));
        // Two levels up from the text view is the row, whose sendError marker is visible for the
        // failed message.
        View row = (View) Views.find(list(again), "断线时发的").getParent().getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.sendError).getVisibility());
        // open has logged in again, so the menu's resend turns the message into SendSucc; the
        // history still holds one entry, not a copy.
        menu(again, "断线时发的", "重发");
        assertEquals(Arrays.asList("断线时发的/SendSucc"), history(group(user)));
        assertTrue(shown(again).contains("断线时发的"));
    }

    @Test
    public void aGroupWithoutCareTeamOffersTheHotline() throws Exception {
        // Logged in with false as the last argument and no payment; the send is refused with the
        // group-binding dialog, whose dial button leads to the hotline.
        login("13800000067", PUBLIC, false);
        ChatActivity chat = open().get();
        send(chat, "你好");
        assertTrue(dialogTexts().contains("群组绑定失败，请联系客服解决"));
        clickInDialog("拨号");
        // the app asks for the phone permission and the user allows it
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:000-55501234"), call.getData());
    }

    @Test
    public void aSmallPictureThatFailedIsDrawnWhenTheChatOpensAgain() throws Exception {
        login("13800000091", PUBLIC, true);
        ChatActivity chat = open().get();
        ShadowActivity.IntentForResult preview = pickPicture(chat, 8);
        ImagePreviewActivity previewing = Robolectric.buildActivity(ImagePreviewActivity.class, preview.intent).setup().get();
        click(previewing, "发送");
        // Offline: the send fails and the picture stays in the history as failed.
        TIMManager.getInstance().logout(null);
        shadowOf(chat).receiveResult(preview.intent, shadowOf(previewing).getResultCode(), shadowOf(previewing).getResultIntent());
        // Draining the looper lets the failed send settle before the activity finishes.
        ShadowLooper.idleMainLooper();
        chat.finish();
        ChatActivity again = open().get();
        Await.until(() -> list(again).getAdapter().getCount() == 1);
        // A second drain lets the one picture row draw after the list fills, so its sendError
        // marker can be checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list(again).getChildAt(0).findViewById(R.id.sendError).getVisibility());
    }
}
