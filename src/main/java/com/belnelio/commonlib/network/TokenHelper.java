/*
 * Declares the callback interface that BaseNetworkManager.TokenHandler implements, plus a static
 * handleTokenExpired that accepts such a listener.
 */
package com.belnelio.commonlib.network;

import android.text.TextUtils;

public class TokenHelper {

    /**
     * 提供一个回调接口，当拿到token以后将所工作解放到调用的地方
     */
    interface IRequestTokenListener {
        void onTokenAccess();
    }

    public static void handleTokenExpired(IRequestTokenListener listener) {
        String token = "";
        String secretKey = "";

        if (!TextUtils.isEmpty(token)) {
            TextUtils.isEmpty(secretKey);
        }
    }
}
