/*
 * A message with a type but nothing to show: rendering, summary and saving all do nothing. It
 * wraps a new empty TIMMessage, so the inherited message field is never null.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.mode;

import android.content.Context;

import com.belnelio.hesproject.home.ask_the_experts.im_chat.adapter.ChatAdapter;
import com.tencent.imsdk.TIMMessage;

/**
 * 不显示在列表中的通知消息，如单聊中的"正在输入"
 */
public class CustomMessage extends Message {

    public enum Type {
        TYPING,
        INVALID,
    }

    private final Type type;

    public CustomMessage(Type type) {
        this.type = type;
        message = new TIMMessage();
    }

    public Type getType() {
        return type;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void save() {
    }
}
