package com.belnelio.hesproject.home.ask_the_experts.im_chat.mode;

//Mvp模式的接口View（可忽略）
public interface MvpView {
}
