/*
 * Callbacks a chat screen implements: history and single messages to show, send results, draft
 * restore and clearing, plus triggers for sending text and images.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.mode;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

public interface ChatView extends MvpView {

    /**
     * 拉取到C2C所有历史消息回调
     */
    void showMessage(List<TIMMessage> msgs);

    /**
     * Push到的或者自己发送的消息
     */
    void showMessage(TIMMessage msg);


    /**
     * 显示发送消息状态
     */
    void onSendMessageSuccess(TIMMessage msg);
    /**
     * code and desc describe the failure for the message that could not be sent.
     */
    void onSendMessageFail(int code, String desc, TIMMessage msg);


    void sendText();
    void sendImage();
    void sendPhoto();
    void sending();

    /**
     * 应该进入聊天对话框界面第一步先获得草稿，更新UI
     */
    void showDraft(TIMMessageDraft draft);

    /**
     * 清除所有msg
     */
    void clearAllMessage();
}
