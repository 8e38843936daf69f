/* Stand-in for the Sina Weibo SDK 4.x (not served here): a plain stand-in. It hands shared text to
   the Weibo client with the system share intent; there is no Weibo service behind it. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app key, redirect URL and scope; unused, as nothing signs in here. */
public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
