/*
 * Wraps the map returned by the Alipay SDK's payV2 call and keeps only its status code and result
 * text.
 */
package com.belnelio.userlib.club_card;

import java.util.Map;

/**
 * 支付宝 payV2 的结果：resultStatus（"9000" 为成功）和 result。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so a check written as
        // "9000".equals(getResultStatus()) reads it as a failure instead of throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
