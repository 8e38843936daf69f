/* Stand-in for the Tencent IM SDK (not served here): keeps the messages sent in this process. */
package com.tencent.imsdk;

import java.util.List;

/** Told of messages that others send in this process's conversations (TIMManager.addMessageListener). */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
