package com.brimemex.future.activity.payment.bean;

/**
 * A SKU of an event's product (price, original price, stock, limit per user): the mall's SKU, with
 * the code of who it is for (the detail page's men's and women's tickets).
 */
public class SkuStockInfo extends com.brimemex.future.marble.moudle.allFuture.payment.bean.SkuStockInfo {

    private String extCode;

    public String getExtCode() {
        return extCode;
    }

    public void setExtCode(String extCode) {
        this.extCode = extCode;
    }
}
