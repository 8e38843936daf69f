/*
 * Holds a business error carried by a successful HTTP reply: a read-only integer code and message.
 */
package com.belnelio.commonlib.utils;

/**
 * 业务错误：接口以 2xx 返回 {"errorCode":..,"errorMessage":..}
 */
public class SucceedResult {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
