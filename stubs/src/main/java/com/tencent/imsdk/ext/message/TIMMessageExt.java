/* Stand-in for the Tencent IM SDK (not served here): keeps the messages sent in this process. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    /** Deletes the stored message; false when it was never sent or is already gone. */
    public boolean remove() {
        TIMConversation conversation = message.getConversation();
        return conversation != null && conversation.removeMessage(message);
    }
}
