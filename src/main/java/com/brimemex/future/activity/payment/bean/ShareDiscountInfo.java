/*
 * Serializable pair of a price percentage held as a double and a share person count held as an
 * int, each with a plain getter and setter.
 */
package com.brimemex.future.activity.payment.bean;

import java.io.Serializable;

/**
 * 分享优惠信息
 */
public class ShareDiscountInfo implements Serializable{

    private double pricePercent;

    private int sharePersonNum;

    public double getPricePercent() {
        return pricePercent;
    }

    public void setPricePercent(double pricePercent) {
        this.pricePercent = pricePercent;
    }

    public int getSharePersonNum() {
        return sharePersonNum;
    }

    public void setSharePersonNum(int sharePersonNum) {
        this.sharePersonNum = sharePersonNum;
    }

}
