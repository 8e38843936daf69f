/* Stand-in for the Sina Weibo SDK 4.x (not served here): a plain stand-in. It hands shared text to
   the Weibo client with the system share intent; there is no Weibo service behind it. */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** No Weibo service to register with. */
    public void registerApp() {
    }

    /** Sends the message's text to the Weibo client; a message without text hands on nothing. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (message.textObject == null || message.textObject.text == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(WEIBO_PACKAGE)
                .putExtra(Intent.EXTRA_TEXT, message.textObject.text);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The Weibo client is gone: nothing to share with.
        }
    }
}
