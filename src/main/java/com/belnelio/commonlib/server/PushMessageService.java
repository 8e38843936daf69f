/*
 * Receives messages from the ColorOS push SDK by overriding its three processMessage overloads,
 * each of which delegates to the SDK's base handling. The SPT data overload passes the application
 * context instead of the one it was given.
 */
package com.belnelio.commonlib.server;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PushMessageService extends PushService {

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        appMessage.getContent();//获取透传消息的内容为json格式，需要客户自己解析处理
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        sptDataMessage.getContent();//获取命令消息的内容为json格式，需要客户自己解析处理
    }
}
