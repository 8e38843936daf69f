/*
 * Wraps a text chat message, either by adopting a received TIMMessage or by building one with a
 * single text element. It renders by joining every text element into one TextView inside the
 * bubble, and getSummary reuses the same joining, so previews and bubbles show the same text.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.mode;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.belnelio.hesproject.R;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.adapter.ChatAdapter;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(CharSequence text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text.toString());
        message.addElement(elem);
    }

    /**
     * 取出各文本元素的文字，依次连接
     */
    public static CharSequence getString(List<TIMElem> elems, Context context) {
        // Non-text elements are skipped, so a mixed message shows only its text parts, joined
        // without separators.
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (TIMElem elem : elems) {
            if (elem.getType() == TIMElemType.Text) {
                text.append(((TIMTextElem) elem).getText());
            }
        }
        return text;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Clear first, because the holder may still hold views from the message last shown in this
        // row.
        clearView(viewHolder);
        TextView text = new TextView(context);
        text.setTextSize(16);
        text.setTextColor(isSelf() ? Color.WHITE : context.getResources().getColor(R.color.color_text_303133));
        text.setText(getString(elements(), context));
        if (isSelf()) {
            // 图片消息会清掉气泡背景，复用时重新设置
            getBubbleView(viewHolder).setBackgroundResource(R.drawable.bg_bubble_green);
        }
        getBubbleView(viewHolder).addView(text);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // A null context works here because getString reads only the elements.
        return getString(elements(), null).toString();
    }

    @Override
    public void save() {
    }

    private List<TIMElem> elements() {
        // Copies the elements into a new list in index order, which is the order in which they are
        // joined.
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        return elems;
    }
}
