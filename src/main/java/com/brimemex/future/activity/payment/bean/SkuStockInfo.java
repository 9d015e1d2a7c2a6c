package com.brimemex.future.activity.payment.bean;

/**
 * A SKU of an event's product (price, original price, stock, limit per user): the mall's SKU.
 */
public class SkuStockInfo extends com.brimemex.future.marble.moudle.allFuture.payment.bean.SkuStockInfo {
}
