/* Stand-in for the Tencent IM SDK (not served here): keeps the messages sent in this process. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/** One conversation and the messages sent in it, oldest first. */
public class TIMConversation {
    /** The SDK's code for a call that needs a login. */
    static final int ERR_NOT_LOGGED_IN = 6014;

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;
    /** The newest message read: later ones from others are unread. */
    private long readUpTo;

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

    /**
     * Stores the message; it succeeds while a user is logged in, else it is kept as failed. A
     * group conversation with an empty id names no group: its messages fail too.
     */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        String user = type == TIMConversationType.Group && peer.isEmpty() ? "" : TIMManager.getInstance().getLoginUser();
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
            TIMManager.getInstance().deliver(message);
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

    /** Hands the message to the others now, without storing it (e.g. a typing notice). */
    public void sendOnlineMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        message.conversation = this;
        message.sender = TIMManager.getInstance().getLoginUser();
        TIMManager.getInstance().deliver(message);
        callback.onSuccess(message);
    }

    /** The messages from others that came after the last one read. */
    public synchronized long getUnreadMessageNum() {
        String user = TIMManager.getInstance().getLoginUser();
        long unread = 0;
        for (TIMMessage message : messages) {
            if (message.getMsgUniqueId() > readUpTo && message.status == TIMMessageStatus.SendSucc && !user.equals(message.sender)) {
                unread++;
            }
        }
        return unread;
    }

    /** Marks the messages up to this one read; null marks all. */
    public synchronized void setReadMessage(TIMMessage message, TIMCallBack callback) {
        long upTo = message != null ? message.getMsgUniqueId() : messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getMsgUniqueId();
        readUpTo = Math.max(readUpTo, upTo);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Keeps the draft (null drops it). */
    public synchronized void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    /** The draft kept, or null. */
    public synchronized TIMMessageDraft getDraft() {
        return draft;
    }
}
