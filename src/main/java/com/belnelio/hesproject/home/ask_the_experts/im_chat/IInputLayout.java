/*
 * Declares one operation for an input layout: turning audio input off or on.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat;

public interface IInputLayout {

    /**
     * 禁用语音输入
     *
     * @param disable
     */
    void disableAudioInput(boolean disable);
}
