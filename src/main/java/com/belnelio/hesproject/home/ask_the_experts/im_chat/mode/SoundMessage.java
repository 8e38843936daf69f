/*
 * Voice message type whose rendering and saving do nothing and whose summary is null; none of its
 * code sets the wrapped message.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.mode;

import android.content.Context;

import com.belnelio.hesproject.home.ask_the_experts.im_chat.adapter.ChatAdapter;

//语音消息类
public class SoundMessage extends Message {

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {

    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public void save() {

    }
}
