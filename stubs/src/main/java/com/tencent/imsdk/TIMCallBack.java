/* Stand-in for the Tencent IM SDK (not served here): keeps the messages sent in this process. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
