/*
 * Bundles a product with its list of share users and its list of SKU stock entries. The getters
 * return the very list objects that were set, so edits made through a getter change this object,
 * and each field stays null until its setter runs.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.bean;

import java.io.Serializable;
import java.util.List;

public class ProductResult implements Serializable{

    private ProductInfo product;
    private List<ShareUserInfo> shareList;
    private List<SkuStockInfo> skuStockList;


    public ProductInfo getProduct() {
        return product;
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
    }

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
