/*
 * Serializable data holder for a code result: an order item number, a qrCode string, a base64
 * string and a remaining count, each with a plain getter and setter.
 */
package com.brimemex.future.activity.payment.bean;

import java.io.Serializable;

public class CodeInfo implements Serializable {
    /**
     * "base64": "xxxxxx",
     * "orderItemNo": "xxxxx",
     * "qrCode": "xxxxx",
     * "remainTimes": 2
     */

    private String base64;
    private String orderItemNo;
    private String qrCode;
    /**
     * remainTimes is an int and reads 0 when never set; base64 is kept as text and is not decoded
     * here.
     */
    private int remainTimes;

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
