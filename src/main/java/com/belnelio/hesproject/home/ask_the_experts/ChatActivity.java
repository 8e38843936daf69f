/*
 * Runs the chat screen for a group conversation whose group id comes from the user's membership
 * data. On creation it fetches that data, logs into the IM service when no user is logged in yet,
 * and then builds the input panel, the list and a ChatPresenter. The presenter calls back into
 * showMessage, onSendMessageSuccess and onSendMessageFail, which all feed the shared messageList,
 * oldest message first, that the adapter draws. Users without the "user_vip" preference have a
 * per-user message quota in imMsgCount, checked before each text or image send. Images go through
 * a picker or the camera, then ImagePreviewActivity, and are sent from onActivityResult.
 */
package com.belnelio.hesproject.home.ask_the_experts;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvotix.utils.PermissionUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.belnelio.commonlib.bean.MembersShipInfoParams;
import com.belnelio.commonlib.dialog.LoadingDialog;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.im_presenter.TIMManagerPresenter;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.commonlib.plug.master.IMinePlugRules;
import com.belnelio.commonlib.utils.CheckPermission;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.hesproject.R;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.adapter.ChatAdapter;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.mode.ChatView;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.mode.CustomMessage;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.mode.ImageMessage;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.mode.Message;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.mode.MessageFactory;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.mode.TextMessage;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.presenter.ChatInput;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.presenter.ChatPresenter;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.presenter.RefreshEvent;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天窗口，用于显示一个聊天窗口，以及处理聊天窗口的一些事件响应
 */
public class ChatActivity extends AppCompatActivity implements ChatView, View.OnClickListener {
    /**
     * Backing list shared with ChatAdapter, kept oldest first: history batches are inserted at
     * index 0 and live or sent messages are appended at the end.
     */
    private List<Message> messageList = new ArrayList<>();
    private ChatAdapter adapter;       //聊天数据适配器
    private ListView listView;         //聊天窗口
    private ChatInput input;           //聊天输入栏
    private ChatPresenter presenter;       //会话及消息类
    private String identify;           //会话用户身份，群组号码或者对端用户id
    private TIMConversationType type;   //会话类型，群组或者单聊
    private Uri fileUri;               //拍照的文件路径
    /**
     * Remaining sends for non-VIP users; it starts from the membership response and is decremented
     * locally on each allowed send.
     */
    private int imMsgCount = 0;
    /**
     * Null until the membership request succeeds; each Message built in showMessage gets this
     * object through setParams.
     */
    private MembersShipInfoParams params;

    private LoadingDialog mLoadingDialog;
    private TitleDetailsDialog titleDetailsDialog;
    private AlertDialog mPermissionDialog;


    /**
     * Returns null before getMembershipData has succeeded, so callers that run earlier would
     * throw.
     */
    public MembersShipInfoParams getParams_2() {
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog is created before the request so it can show while membership data
        // and login are pending; a delayed handler message or the first shown message dismisses
        // it.
        mLoadingDialog = new LoadingDialog(this, true);
        setContentView(R.layout.activity_chat);
        findViewById(R.id.title_return).setOnClickListener(this);
        try {
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
            getMembershipData();
            if (getSupportActionBar() != null)
                getSupportActionBar().hide();
            StatusBarUtil.StatusBarLightMode(this);
            // Status bar color can only be set on API 21 and above; the light mode call keeps its
            // icons readable on the white background.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
            }

            // Light status bar mode is applied a second time for two specific manufacturers,
            // matched on the lowercase manufacturer string.
            if (Build.MANUFACTURER.toLowerCase().contains("xiaomi") || Build.MANUFACTURER.toLowerCase().contains("meizu")) {
                StatusBarUtil.StatusBarLightMode(this);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Fetches membership data for the stored "user_id", falling back to 0 when none is stored; on
     * failure the user can retry, which reshows the loading dialog and calls this method again, or
     * cancel, which finishes the activity.
     */
    private void getMembershipData() {
        NetworkManager.membershipData(PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                // Parses the response with Gson; a body that does not map to MembersShipInfoParams
                // makes the next line throw inside this callback.
                params = new Gson().fromJson(response, MembersShipInfoParams.class);
                imMsgCount = getParams_2().getImMsgCount();
                // Stores the group id under "user_vip_id"; initView reads it back as the
                // conversation identify, so this write must come before initView runs.
                PreferencesUtil.commit("user_vip_id", getParams_2().getImgroupId());
                // An empty login user means the IM service has no session yet, so login runs first
                // and initView is reached from its success callback instead.
                if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                    request();
                } else {
                    // What 1 dismisses the loading dialog after 5000 ms, in case no message
                    // arrives to dismiss it earlier.
                    handler.sendEmptyMessageDelayed(1, 5000);
                    initView();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                new TitleDetailsDialog(ChatActivity.this, "提示", "取消", "再次尝试", new TitleDetailsDialog.OnClickListener() {
                    @Override
                    public void setOnClick() {
                        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                        getMembershipData();
                    }
                }).setOnCancelListener(new TitleDetailsDialog.OnCancelListener() {
                    @Override
                    public void setOnCancel() {
                        finish();
                    }
                }).addDetails("聊天服务器登陆失败，是否再次尝试登陆").show();
            }
        });
    }


    /**
     * Logs into the IM service; on error the dialog's retry button calls this method again, so
     * repeated failures give repeated dialogs until the user cancels and the activity finishes.
     */
    private void request() {
        TIMManagerPresenter.login(this, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                try {
                    new TitleDetailsDialog(ChatActivity.this, "提示", "取消", "再次尝试", new TitleDetailsDialog.OnClickListener() {
                        @Override
                        public void setOnClick() {
                            request();
                        }
                    }).setOnCancelListener(new TitleDetailsDialog.OnCancelListener() {
                        @Override
                        public void setOnCancel() {
                            finish();
                        }
                    }).addDetails("聊天服务器登陆失败，是否再次尝试登陆").show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                // onSendMessageFail reads this flag before it shows the group-binding dialog.
                PreferencesUtil.commit("im_login", true);
                initView();
                handler.sendEmptyMessageDelayed(1, 5000);
            }
        });
    }

    /**
     * Wires the input panel to this view and opens the group conversation named by the stored
     * group id; it then asks the user to enable notifications when they are off.
     */
    private void initView() {
        input = findViewById(R.id.input_panel);
        input.setChatView(this);
        identify = PreferencesUtil.getString("user_vip_id", "");
        type = TIMConversationType.Group;
        // The null check keeps a second presenter from being created and started if this method
        // runs again.
        if (presenter == null) {
            presenter = new ChatPresenter(this, identify, type);
            presenter.start();
        }
        setListView();
        if (CheckPermission.getNotificationStatus(this) == false) {
            // On API 26 and above for one manufacturer, the dialog also tells the user to turn on
            // the notification category, since a channel-level switch applies there.
            if (Build.VERSION.SDK_INT >= 26 && Build.MANUFACTURER.toLowerCase().contains("oppo")) {
                new TitleDetailsDialog(this, "通知", "取消", "去开启", new TitleDetailsDialog.OnClickListener() {
                    @Override
                    public void setOnClick() {
                        CheckPermission.checkNotificationStaus(ChatActivity.this);
                    }
                }).addDetails("开启消息推送通知\r\n然后开启类别中的推送通知").show();
            } else {
                new TitleDetailsDialog(this, "通知", "取消", "去开启", new TitleDetailsDialog.OnClickListener() {
                    @Override
                    public void setOnClick() {
                        CheckPermission.checkNotificationStaus(ChatActivity.this);

                    }
                }).addDetails("需要打开推送开关才能收到推送消息").show();
            }
        }

    }

    /**
     * Binds the adapter to messageList and adds touch, scroll and long-press handling to the list.
     */
    private void setListView() {
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        // Normal transcript mode scrolls to new rows only when the list is already at its bottom.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press on the list closes the keyboard or any open panel; returning false
                    // lets the list still scroll and handle clicks.
                    input.setInputMode(ChatInput.InputMode.NONE);
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling stops with the first row at the top, older history is requested
                // before the oldest shown message; with an empty list it passes null, which starts
                // from the latest messages.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstItem == 0) {
                    if (presenter == null) {
                        return;
                    }
                    //读取聊天消息
                    presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });
        registerForContextMenu(listView);
    }

    /**
     * Saves the typed text as the conversation draft; empty input clears any draft by passing
     * null.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (input != null && !TextUtils.isEmpty(input.getText().toString()) && input.getText().length() > 0) {
            //保存草稿
            Message message = new TextMessage(input.getText());
            if (presenter != null) {
                presenter.saveDraft(message.getMessage());
            }
            // Triggers RefreshEvent so its listeners can show the saved draft, and the
            // conversation is marked read.
            RefreshEvent.getInstance().onRefresh();
            if (presenter != null) {
                presenter.readMessages();
            }
        } else {
            if (presenter != null) {
                presenter.saveDraft(null);
            }
        }
    }

    /**
     * Releases the input panel, dialog, pending handler messages and presenter, so callbacks that
     * arrive later find these null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (input != null) {
            input.removeChatView();
            input = null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismissLoadingDialog();
            mLoadingDialog = null;
        }
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler = null;
        }
        if (presenter != null) {
            presenter.stop();
            presenter = null;
        }
    }

    /**
     * Handles message what 1, the loading-dialog timeout queued after login.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismissLoadingDialog();
                    }
                    break;
            }
        }
    };

    @Override
    public void showMessage(TIMMessage message) {
        // The first message to arrive ends the loading state, so the pending timeout and any open
        // title dialog are cleared as well.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismissLoadingDialog();
            handler.removeMessages(1);
            handler.removeMessages(2);
            if (titleDetailsDialog != null && titleDetailsDialog.isShowing()) {
                titleDetailsDialog.dismiss();
            }
        }
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            if (mMessage != null) {
                mMessage.setParams(params);
                // Custom messages such as the typing notice never reach the list; every type falls
                // through to break.
                if (mMessage instanceof CustomMessage) {
                    CustomMessage.Type type = ((CustomMessage) mMessage).getType();
                    switch (type) {
                        case TYPING:
                            break;
                        case INVALID:
                            break;
                        default:
                            break;
                    }
                } else {
                    // setHasTime compares against the previous message so the adapter can decide
                    // whether to show a time header; the first message has nothing to compare
                    // with.
                    if (messageList.size() == 0) {
                        mMessage.setHasTime(null);
                    } else {
                        mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                    }
                    messageList.add(mMessage);
                    adapter.notifyDataSetChanged();
                    // Jumps to the newly appended last row.
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        }
        // Marks the conversation read up to this message; with a null message the null is passed
        // on as well.
        presenter.readMessages(message);
    }


    @Override
    public void showMessage(List<TIMMessage> messages) {
        for (int i = 0; i < messages.size();i++) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            if (mMessage != null) {
                mMessage.setParams(params);
                // Deleted messages are skipped, and so are typing and invalid custom messages, so
                // neither takes a row.
                if (mMessage != null && messages.get(i).status() != TIMMessageStatus.HasDeleted) {
                    if (mMessage instanceof CustomMessage
                            && (((CustomMessage) mMessage).getType() == CustomMessage.Type.TYPING
                            ||((CustomMessage) mMessage).getType() == CustomMessage.Type.INVALID)) {
                        continue;
                    }
                    // Each item's time header is judged against the next, older item in the batch;
                    // the last, oldest item gets no setHasTime call.
                    if (i != messages.size() - 1) {
                        mMessage.setHasTime(messages.get(i + 1));
                        messageList.add(0, mMessage);
                    } else {
                        messageList.add(0, mMessage);
                    }
                }
            }
        }
        // listView is null until initView has run, so the batch is then stored but not drawn.
        if (listView != null) {
            listView.setSelection(adapter.getCount() - 1);
            adapter.notifyDataSetChanged();
        }
        // Marks read only when the batch held at least one message.
        if (presenter != null && messages.size() >= 1) {
            presenter.readMessages();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismissLoadingDialog();
            handler.removeMessages(1);
            handler.removeMessages(2);
            if (titleDetailsDialog != null && titleDetailsDialog.isShowing()) {
                titleDetailsDialog.dismiss();
            }
        }
    }

    /**
     * Clears only the backing list; the adapter shows the change at its next notifyDataSetChanged.
     */
    @Override
    public void clearAllMessage() {
        messageList.clear();
    }


    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        Log.i("ChatActivity", "code: " + code + "   desc:" + desc);
        if (PreferencesUtil.getBoolean("im_login", false) == true) {
            try {
                if (getParams_2().getDoctor() == null && getParams_2().getHealthExpert() == null && getParams_2().getAdviser() == null) {
                    final TitleDetailsDialog detailsDialog = new TitleDetailsDialog(this, "提示", "取消", "拨号")
                            .addDetails("群组绑定失败，请联系客服解决");
                    detailsDialog.setOnRightNoDismissListener(new TitleDetailsDialog.OnRightNoDismissListener() {
                        @Override
                        public void setRightClick() {
                            // The call starts only from the permission callback, after CALL_PHONE
                            // is granted, and the dialog stays open until then.
                            new PermissionUtils().setPermissionUtils(ChatActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1, new PermissionUtils.RequestPermissionListener() {
                                @Override
                                public void permission(int i) {
                                    detailsDialog.dismiss();
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-55501234"));
                                    startActivity(intent);
                                }
                            });
                        }
                    }).show();
                }
            } catch (Exception e) {

            }
        }

        // Matches the failed message by unique id and redraws, so its row can show the failed
        // state and the resend menu item.
        long unique = message.getMsgUniqueId();
        for (Message msg : messageList) {
            if (msg.getMessage().getMsgUniqueId() == unique) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the system picker for an image; a non-VIP user with no quota left gets a purchase
     * dialog instead and nothing is sent.
     */
    @Override
    public void sendImage() {
        if (PreferencesUtil.getBoolean("user_vip", false) == false) {
            if (imMsgCount <= 0) {
                input.setText("");
                new TitleDetailsDialog(this, "提示", "取消", "去购买", new TitleDetailsDialog.OnClickListener() {
                    @Override
                    public void setOnClick() {
                        PlugManager.getInstance().getPlugRulesByType(4, IMinePlugRules.class).goToClubCard(ChatActivity.this, "expert");
                    }
                }).addDetails("您今天的消息咨询数已达上限，购买会员卡可解锁无限咨询").show();

                return;
            }
            // The quota is spent when the picker opens, not when the image is sent: with
            // imMsgCount 1 the picker opens and the count becomes 0, so the next attempt is
            // blocked.
            imMsgCount = imMsgCount - 1;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_STORE);
    }

    /**
     * Request code for the camera, matched in onActivityResult.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

    @Override /** 打开照相机拍摄图片进行发送 */
    public void sendPhoto() {
        if (PreferencesUtil.getBoolean("user_vip", false) == false) {
            if (imMsgCount <= 0) {
                input.setText("");
                new TitleDetailsDialog(this, "提示", "取消", "去购买", new TitleDetailsDialog.OnClickListener() {
                    @Override
                    public void setOnClick() {
                        PlugManager.getInstance().getPlugRulesByType(4, IMinePlugRules.class).goToClubCard(ChatActivity.this, "expert");
                    }
                }).addDetails("您今天的消息咨询数已达上限，购买会员卡可解锁无限咨询").show();

                return;
            }
            imMsgCount = imMsgCount - 1;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Starts the camera only when some app can handle the capture intent; otherwise nothing
        // happens and the quota already spent is not given back.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (photoFile != null) {
                // fileUri is a field because onActivityResult needs this path after the camera
                // returns; if no temp file is made, any earlier value is used.
                fileUri = Uri.fromFile(photoFile);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public void sendText() {
        if (PreferencesUtil.getBoolean("user_vip", false) == false) {
            if (imMsgCount <= 0) {
                input.setText("");
                new TitleDetailsDialog(this, "提示", "取消", "去购买", new TitleDetailsDialog.OnClickListener() {
                    @Override
                    public void setOnClick() {
                        PlugManager.getInstance().getPlugRulesByType(4, IMinePlugRules.class).goToClubCard(ChatActivity.this, "expert");
                    }
                }).addDetails("您今天的消息咨询数已达上限，购买会员卡可解锁无限咨询").show();
                return;
            }
            if (input.getText().length() > 15) {
                input.setText("");
                new TitleDetailsDialog(this, "提示", "取消", "去购买", new TitleDetailsDialog.OnClickListener() {
                    @Override
                    public void setOnClick() {
                        PlugManager.getInstance().getPlugRulesByType(4, IMinePlugRules.class).goToClubCard(ChatActivity.this, "expert");
                    }
                }).addDetails("消息字符限制最多15个字符，购买会员卡可解锁无限制咨询").show();
                return;
            }
            // Reports the send with a null callback, so the server result is not read here; the
            // local count is lowered on the next line.
            NetworkManager.getMsgCount(PreferencesUtil.getInt("user_id", 0), null);
            imMsgCount = imMsgCount - 1;
        }
        Message message = new TextMessage(input.getText());
        presenter.readMessages();
        // The sent message reaches the list only through onSendMessageSuccess, or is reported by
        // onSendMessageFail.
        presenter.sendMessage(message.getMessage());
        //清空输入框
        input.setText("");
    }

    @Override
    public void sending() {
        if (type == TIMConversationType.C2C) {
            Message message = new CustomMessage(CustomMessage.Type.TYPING);
            presenter.sendOnlineMessage(message.getMessage());
        }
    }

    @Override //显示草稿
    public void showDraft(TIMMessageDraft draft) {
        input.getText().append(TextMessage.getString(draft.getElems(), this));
    }

    @Override /** 长按消息响应 */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu position is used as an index into messageList, which holds only when the list
        // rows and messageList stay in step.
        Message message = messageList.get(contextMenuInfo.position);

        menu.add(0, 1, 0, getString(R.string.chat_del));

        if(message.isSendFail()) {
            menu.add(0, 2, 0, getString(R.string.chat_resend));
        }
    }

    @Override /** 聊天长按菜单响应 */
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Message message = messageList.get(menuInfo.position);
        switch (item.getItemId()) {
            case 1: {
                // Deletes the message through Message.remove and then drops its row.
                message.remove();
                messageList.remove(menuInfo.position);
                adapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                // Resend removes the old row first; the new send then appears at the end through
                // onSendMessageSuccess, not at its old place.
                messageList.remove(message);
                adapter.notifyDataSetChanged();
                presenter.sendMessage(message.getMessage());
                break;
            }
            case 3: {
                message.save();
                break;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Request codes for startActivityForResult; the ones used here are IMAGE_STORE for the picker
     * and IMAGE_PREVIEW for the preview screen.
     */
    private static final int IMAGE_STORE = 200;
    protected static final int VIDEO_RECORD = 3;
    protected static final int AUDIO_RECORD = 2;
    protected static final int SEND_PHOTO = 4;
    protected static final int SEND_FILE = 5;
    private static final int IMAGE_PREVIEW = 400;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request waits in PermissionUtils, as BaseActivity's screens hand theirs on.
        new PermissionUtils().setRequestCode(requestCode, permissions, grantResults);
    }

    /**
     * Camera and picker results both go to the preview screen; only its confirmed result sends an
     * image.
     */
    @Override /** 本地文件发送响应*/
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != fileUri) {
                    // Uses the temp-file path saved in sendPhoto, since the camera writes to
                    // EXTRA_OUTPUT and returns no data.
                    showImagePreview(fileUri.getPath());
                }
            }
        }else if (requestCode == IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    //获取图片路径
                    String imagePath = FileUtil.getFilePath(this, data.getData());
                    showImagePreview(imagePath);
                }
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                // The preview returns the chosen path and an "isOri" flag, which is passed to
                // ImageMessage with the path.
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File file = new File(path);
                // A missing or empty file shows a "not exist" toast, and a file above 10 * 1024 *
                // 1024 = 10,485,760 bytes shows a "too large" toast; the size is checked only for
                // files that exist.
                if (file.exists() && file.length() > 0) {
                    if (file.length() > 10 * 1024 * 1024) {
                        Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        Message message = new ImageMessage(path, isOri);
                        presenter.sendMessage(message.getMessage());
                    }
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



    /**
     * A null path, for example when the picker's URI cannot be turned into a path, opens no
     * preview.
     */
    private void showImagePreview(String path) {
        if(path == null) {
            return;
        }
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, IMAGE_PREVIEW);
    }

    @Override /** 返回键结束此次聊天 */
    public void onBackPressed() {
        setResult(SEND_FILE);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }
}
