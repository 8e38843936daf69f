/*
 * Holds one shared Observable so chat screens can tell listeners that conversation data changed;
 * onRefresh raises the change and notifies all registered observers on the calling thread.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.presenter;

import java.util.Observable;

/**
 * 会话刷新通知（如聊天页保存草稿、已读后），观察者据此更新未读数
 */
public class RefreshEvent extends Observable {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one observer list.
     */
    private static final RefreshEvent instance = new RefreshEvent();

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return instance;
    }

    public void onRefresh() {
        // Observable.notifyObservers does nothing unless the changed flag is set first; it clears
        // the flag again after notifying.
        setChanged();
        notifyObservers();
    }
}
