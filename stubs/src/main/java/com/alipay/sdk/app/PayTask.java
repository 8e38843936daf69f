/* Stand-in for the Alipay SDK (not served here): a plain billing stand-in. Every payment answers
   unpaid (cancelled, result status "6001"); nothing in it can make a payment succeed. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /** Answers with the keys "resultStatus", "result" and "memo", always as cancelled. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", CANCELLED);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
