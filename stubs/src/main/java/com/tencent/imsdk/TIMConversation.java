/* Stand-in for the Tencent IM SDK (not served here): keeps the messages sent in this process. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** One conversation and the messages sent in it, oldest first. */
public class TIMConversation {
    /** The SDK's code for a call that needs a login. */
    static final int ERR_NOT_LOGGED_IN = 6014;

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores the message; it succeeds while a user is logged in, else it is kept as failed. */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            messages.remove(message);
            message.conversation = this;
            message.sender = user.isEmpty() ? null : user;
            message.timestamp = System.currentTimeMillis() / 1000;
            for (TIMElem elem : message.elements()) {
                if (elem instanceof TIMImageElem) {
                    ((TIMImageElem) elem).store();
                }
            }
            message.status = user.isEmpty() ? TIMMessageStatus.SendFail : TIMMessageStatus.SendSucc;
            messages.add(message);
        }
        if (message.status == TIMMessageStatus.SendSucc) {
            callback.onSuccess(message);
        } else {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
        }
    }

    /**
     * Answers with up to count messages older than last (the newest ones when last is null),
     * newest first.
     */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> result = new ArrayList<>();
        synchronized (this) {
            int end = last == null ? messages.size() : messages.indexOf(last);
            if (end < 0) {
                end = messages.size();
            }
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(messages.get(i));
            }
        }
        callback.onSuccess(result);
    }

    /** Used by the message extension to delete a stored message. */
    public synchronized boolean removeMessage(TIMMessage message) {
        if (!messages.remove(message)) {
            return false;
        }
        message.status = TIMMessageStatus.HasDeleted;
        return true;
    }
}
