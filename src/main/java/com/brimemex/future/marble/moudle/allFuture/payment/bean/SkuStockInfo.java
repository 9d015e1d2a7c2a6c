/*
 * Carries one SKU's name, prices, stock, per-order limit and sale end time as a Serializable bean.
 * It does no checks of its own: nothing here compares stock, perLimit or saleEndTime, and nothing
 * parses the time string.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.bean;

import java.io.Serializable;

/**
 * One SKU of a product. A perLimit of 0 means no per-order limit; saleEndTime is "yyyy-MM-dd HH:mm:ss"
 * or empty when the SKU sells without an end.
 */
public class SkuStockInfo implements Serializable {

    private long id;
    private String name;
    /**
     * price and originalPrice are independent doubles, and nothing here requires price to be at
     * most originalPrice.
     */
    private double price;
    private double originalPrice;
    /**
     * Units left, as a primitive int that reads 0 when absent.
     */
    private int stock;
    private int perLimit;
    /**
     * Kept as a string, so anyone comparing it with the clock must parse it first and handle the
     * empty case.
     */
    private String saleEndTime;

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getPerLimit() {
        return perLimit;
    }

    public void setPerLimit(int perLimit) {
        this.perLimit = perLimit;
    }

    public String getSaleEndTime() {
        return saleEndTime;
    }

    public void setSaleEndTime(String saleEndTime) {
        this.saleEndTime = saleEndTime;
    }
}
