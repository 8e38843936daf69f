/* Stand-in for the Sina Weibo SDK 4.x (not served here): a plain stand-in. It hands shared text to
   the Weibo client with the system share intent; there is no Weibo service behind it. */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    /** No Weibo service to sign the app in with, so there is nothing to set up. */
    public static void install(Context context, AuthInfo authInfo) {
    }
}
