/*
 * Serializable wrapper grouping one ProductInfo with a list of ShareUserInfo entries and a list of
 * SkuStockInfo entries, matching the JSON shape in its class comment.
 */
package com.brimemex.future.activity.payment.bean;

import java.io.Serializable;
import java.util.List;

public class ProductResult implements Serializable {

    /**
     * "product": {},
     * "shareList": [],
     * "skuStockList": []
     */

    private ProductInfo product;
    private List<ShareUserInfo> shareList;
    private List<SkuStockInfo> skuStockList;

    public ProductInfo getProduct() {
        return product;
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
    }

    /**
     * Returns the stored list itself, not a copy, and null if it was never set.
     */
    public List<ShareUserInfo> getShareList() {
        return shareList;
    }

    public void setShareList(List<ShareUserInfo> shareList) {
        this.shareList = shareList;
    }

    public List<SkuStockInfo> getSkuStockList() {
        return skuStockList;
    }

    public void setSkuStockList(List<SkuStockInfo> skuStockList) {
        this.skuStockList = skuStockList;
    }
}
