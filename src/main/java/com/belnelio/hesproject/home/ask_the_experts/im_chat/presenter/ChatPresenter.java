/*
 * Binds one IM conversation to two kinds of screens. The chat page passes a ChatView and receives
 * history pages, new messages, the draft and send results through it. The home page passes no
 * ChatView, sets a MessageMainView and calls setChatListener to hear refresh events. start
 * registers the new-message listener and stop removes both that listener and the refresh observer,
 * so each start needs a matching stop.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.presenter;

import com.belnelio.hesproject.home.ask_the_experts.im_chat.mode.ChatView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 一个会话（群组或单聊）的消息：收新消息、拉历史、发送、草稿和已读。
 * 聊天页传入 ChatView；首页只传 MessageMainView，用来显示未读数。
 */
public class ChatPresenter implements Observer {
    /** 每次拉取的历史消息条数 */
    private static final int PAGE = 20;

    private final ChatView view;
    private final TIMConversation conversation;
    private MessageMainView mainView;
    /**
     * Set while a history request is in flight; any further getMessage call is dropped until the
     * callback clears it.
     */
    private boolean isGettingMessage;

    /**
     * 首页的未读提示：有新消息时带上消息，会话刷新时不带
     */
    public interface MessageMainView {
        void showMessage(TIMMessage message);

        void showMessage();
    }

    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> messages) {
            for (TIMMessage message : messages) {
                // The listener hears messages from every conversation, so each one is matched on
                // type and peer before either view sees it.
                if (message.getConversation().getType() == conversation.getType()
                        && message.getConversation().getPeer().equals(conversation.getPeer())) {
                    if (view != null) {
                        view.showMessage(message);
                    }
                    if (mainView != null) {
                        mainView.showMessage(message);
                    }
                }
            }
            return false;
        }
    };

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        // view may be null for the home page, and both the listener and start check for that.
        this.view = view;
        this.conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * 开始接收新消息；聊天页先显示草稿并拉取最近的消息，首页先显示当前未读数
     */
    public void start() {
        TIMManager.getInstance().addMessageListener(messageListener);
        if (view != null) {
            TIMMessageDraft draft = conversation.getDraft();
            if (draft != null) {
                view.showDraft(draft);
            }
            getMessage(null);
        }
        if (mainView != null) {
            mainView.showMessage();
        }
    }

    public void stop() {
        TIMManager.getInstance().removeMessageListener(messageListener);
        // deleteObserver does nothing when setChatListener was never called.
        RefreshEvent.getInstance().deleteObserver(this);
    }

    /**
     * 会话刷新时（聊天页离开、已读）通知首页
     */
    public void setChatListener() {
        RefreshEvent.getInstance().addObserver(this);
    }

    public void setMessageMainView(MessageMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (mainView != null) {
            mainView.showMessage();
        }
    }

    public long getChatNum() {
        return conversation.getUnreadMessageNum();
    }

    public void readMessages() {
        readMessages(null);
    }

    /**
     * 把到此条为止的消息标为已读，null 为全部
     */
    public void readMessages(TIMMessage message) {
        // The null callback means the result of marking is not reported.
        conversation.setReadMessage(message, null);
    }

    /**
     * 拉取比 last 更早的消息（last 为 null 时拉最新的），按从新到旧交给聊天页
     */
    public void getMessage(TIMMessage last) {
        if (isGettingMessage) {
            return;
        }
        isGettingMessage = true;
        conversation.getMessage(PAGE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                isGettingMessage = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                isGettingMessage = false;
                // view is used without a null check, so only call this on a presenter built with a
                // ChatView.
                view.showMessage(messages);
            }
        });
    }

    public void sendMessage(TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // Hands back the original message along with the error code and text.
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                view.onSendMessageSuccess(sent);
            }
        });
    }

    /**
     * 发送不保存的在线消息（如"正在输入"）
     */
    public void sendOnlineMessage(TIMMessage message) {
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            // Both outcomes are ignored, so a lost online message is neither retried nor reported.
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage sent) {
            }
        });
    }

    /**
     * 保存输入框中的草稿，null 清除草稿
     */
    public void saveDraft(TIMMessage message) {
        TIMMessageDraft draft = null;
        if (message != null) {
            draft = new TIMMessageDraft();
            // Copies each element into the draft in order. A message with no elements still sets
            // an empty draft rather than clearing it.
            for (int i = 0; i < message.getElementCount(); i++) {
                draft.getElems().add(message.getElement(i));
            }
        }
        conversation.setDraft(draft);
    }
}
