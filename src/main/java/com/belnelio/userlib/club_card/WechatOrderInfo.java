/*
 * Carries the order parameters returned when a member card order is created, one string per
 * payment field, each mapped by name from the response.
 */
package com.belnelio.userlib.club_card;

import com.google.gson.annotations.SerializedName;

/**
 * 会员卡订单（POST user/{userId}/userVipCard）：微信支付的下单参数；支付宝时 sign 为整条已签名的订单串。
 */
public class WechatOrderInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so this annotation maps the JSON key onto packageX.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    /**
     * Kept as text, exactly as received, rather than as a number.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
