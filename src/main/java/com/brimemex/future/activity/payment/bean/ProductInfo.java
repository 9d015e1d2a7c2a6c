/*
 * Holds an event product's fields, which are set and read through plain setters and getters.
 * Because it implements Serializable, it can travel in an Intent extra. Its ShareDiscountInfo and
 * ProductRequiredInfo list elements must be serializable as well for writing it to succeed.
 */
package com.brimemex.future.activity.payment.bean;

import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductRequiredInfo;

import java.io.Serializable;
import java.util.List;

/**
 * An event's product: its name and picture, the discount steps that sharing reaches and the
 * information each buyer must give.
 */
public class ProductInfo implements Serializable {

    private long id;
    private String name;
    private String pic;
    /**
     * Both lists stay null until they are set, and the getters hand back the stored list itself.
     */
    private List<ShareDiscountInfo> shareDiscountInfo;
    private List<ProductRequiredInfo> requiredInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<ShareDiscountInfo> getShareDiscountInfo() {
        return shareDiscountInfo;
    }

    public void setShareDiscountInfo(List<ShareDiscountInfo> shareDiscountInfo) {
        this.shareDiscountInfo = shareDiscountInfo;
    }

    public List<ProductRequiredInfo> getRequiredInfo() {
        return requiredInfo;
    }

    public void setRequiredInfo(List<ProductRequiredInfo> requiredInfo) {
        this.requiredInfo = requiredInfo;
    }
}
