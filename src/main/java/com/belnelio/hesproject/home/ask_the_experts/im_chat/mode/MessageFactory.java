/*
 * Only the first element picks the class, so a message with text then an image becomes a
 * TextMessage. Callers must handle null for empty messages or other element types.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.mode;

import com.tencent.imsdk.TIMMessage;

/**
 * 按消息的第一个元素创建显示用的消息；没有可显示的元素时为 null
 */
public class MessageFactory {

    public static Message getMessage(TIMMessage message) {
        if (message.getElementCount() == 0) {
            return null;
        }
        switch (message.getElement(0).getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            default:
                return null;
        }
    }
}
