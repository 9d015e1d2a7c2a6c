/*
 * Serializable data holder for an order amount calculation, with fields matching the JSON sample
 * in the class comment. Each field has a plain getter and setter with no validation or derived
 * values, and a field that is never set keeps Java's default of 0, 0.0 or false.
 */
package com.brimemex.future.activity.payment.bean;

import java.io.Serializable;

public class CalculateOrderAmtResult implements Serializable {

    /**
     * "currentLevel":1,
     * "deductionAmount":0,
     * "doneFlag":true,
     * "leftSize":0,
     * "levelSize":0,
     * "productPrice":100,
     * "realAmount": 100,
     * "realTotalAmount": 100,
     * "totalAmount": 100,
     */

    private int currentLevel;

    /**
     * Money values are doubles, so fractional amounts such as 99.5 can be held, while the level
     * and size counts stay ints.
     */
    private double deductionAmount;

    /**
     * The boolean getter follows the is-prefix bean convention, so it is isDoneFlag rather than
     * getDoneFlag.
     */
    private boolean doneFlag;

    private int leftSize;

    private int levelSize;

    private double productPrice;

    private double realAmount;

    /**
     * Stored as received; nothing here computes it from realAmount or deductionAmount.
     */
    private double realTotalAmount;

    private double totalAmount;

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public double getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(double deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public boolean isDoneFlag() {
        return doneFlag;
    }

    public void setDoneFlag(boolean doneFlag) {
        this.doneFlag = doneFlag;
    }

    public int getLeftSize() {
        return leftSize;
    }

    public void setLeftSize(int leftSize) {
        this.leftSize = leftSize;
    }

    public int getLevelSize() {
        return levelSize;
    }

    public void setLevelSize(int levelSize) {
        this.levelSize = levelSize;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public double getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(double realAmount) {
        this.realAmount = realAmount;
    }

    public double getRealTotalAmount() {
        return realTotalAmount;
    }

    public void setRealTotalAmount(double realTotalAmount) {
        this.realTotalAmount = realTotalAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
