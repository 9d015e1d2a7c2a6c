/*
 * Pairs a price percentage with a share person count as two serializable fields behind plain
 * getters and setters.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.bean;

import java.io.Serializable;

public class ShareDiscountInfo implements Serializable{

    /**
     * pricePercent : 0
     * sharePersonNum : 0
     */
    private double pricePercent;
    /**
     * Both fields are primitives, so unset values read as 0 and 0.0.
     */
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
