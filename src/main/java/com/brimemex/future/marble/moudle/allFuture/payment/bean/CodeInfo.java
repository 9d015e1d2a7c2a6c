/*
 * Carries one code result as four settable fields: a remaining count, a base64 string, an order
 * item number and a QR code string. The accessors pass values through untouched.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.bean;

import java.io.Serializable;

public class CodeInfo implements Serializable {
    /**
     * A primitive int, so a missing value reads as 0.
     */
    private int remainTimes;
    private String base64;
    private String orderItemNo;
    private String qrCode;

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getOrderItemNo() {
        return orderItemNo;
    }

    public void setOrderItemNo(String orderItemNo) {
        this.orderItemNo = orderItemNo;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }
}
