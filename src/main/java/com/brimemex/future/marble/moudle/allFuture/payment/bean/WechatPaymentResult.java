/*
 * Carries the fields that the WeChat SDK's app payment request needs for one order. It has getters
 * and setters only, so each value reaches the SDK exactly as the server sent it.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.bean;

/**
 * The server's parameters for a WeChat app payment of one order. packageInfo reads "prepay_id=...".
 */
public class WechatPaymentResult {

    /**
     * The merchant id that goes into the payment request's partner field.
     */
    private String partnerId;
    /**
     * Given its "prepay_id=..." form, the prepay id is the part after the equals sign.
     */
    private String packageInfo;
    private String nonceStr;
    /**
     * A string rather than a number, matching the SDK request field it is copied into.
     */
    private String timeStamp;
    /**
     * The signature over the other payment fields. If any of them is altered before the request is
     * sent, WeChat rejects the payment.
     */
    private String paySign;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }
}
