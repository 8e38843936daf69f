/* Stand-in for the Tencent IM SDK (not served here): keeps the messages sent in this process. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long uniqueId = NEXT_ID.getAndIncrement();
    private final List<TIMElem> elements = new ArrayList<>();
    TIMMessageStatus status = TIMMessageStatus.Sending;
    /** Seconds since the epoch: made now, set again when sent. */
    long timestamp = System.currentTimeMillis() / 1000;
    String sender;
    TIMConversation conversation;

    public void addElement(TIMElem elem) {
        elements.add(elem);
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public long getElementCount() {
        return elements.size();
    }

    List<TIMElem> elements() {
        return elements;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public long timestamp() {
        return timestamp;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public String getSender() {
        return sender;
    }

    /** Null until the message is sent in a conversation. */
    public TIMConversation getConversation() {
        return conversation;
    }

    /** A message with no sender has not been sent, or was sent while nobody was logged in. */
    public boolean isSelf() {
        return sender == null || sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** No profile service here: senders have no profiles. */
    public TIMUserProfile getSenderProfile() {
        return null;
    }

    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        return null;
    }
}
