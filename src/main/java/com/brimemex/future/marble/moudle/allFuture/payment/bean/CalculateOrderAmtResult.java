/*
 * Holds a computed order amount result as nine plain fields: three int counters, five double
 * amounts and a done flag. Each is read and written through a getter and setter that apply no
 * checks, rounding or conversion.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime computes one from the class
 * shape, and adding or renaming fields changes it.
 */
public class CalculateOrderAmtResult implements Serializable{

    /**
     * currentLevel : 0
     * deductionAmount : 0
     * doneFlag : true
     * leftSize : 0
     * levelSize : 0
     * productPrice : 0
     * realAmount : 0
     * realTotalAmount : 0
     * totalAmount : 0
     */
    private int currentLevel;
    /**
     * Every amount is a double, so sums and differences of money values carry binary
     * floating-point error, and any rounding has to happen where they are shown or sent.
     */
    private double deductionAmount;
    /**
     * Defaults to false until set, and its getter uses the is-prefix form, isDoneFlag.
     */
    private boolean doneFlag;
    private int leftSize;
    private int levelSize;
    private double productPrice;
    private double realAmount;
    private double realTotalAmount;
    private double totalAmount;


    public double getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(double deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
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
