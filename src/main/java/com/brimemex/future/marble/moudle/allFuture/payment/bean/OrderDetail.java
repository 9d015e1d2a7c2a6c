/*
 * Holds one order's full detail as a Serializable bean, so it and its write-off list can travel
 * through Java serialization as a whole. The fields are filled through the setters and read back
 * through the getters, with no logic of their own. The one derived value is the status label, and
 * it reuses OrderItem.statusName, so the order list and the detail page show the same text for the
 * same status code. The nested WriteOffRecordBean must stay Serializable, because serializing an
 * order whose writeOffRecord holds elements that are not Serializable throws
 * NotSerializableException.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order in full. Times are milliseconds; closeOrderTime is the time left, in milliseconds, before
 * an unpaid order closes. payType is one of Constant.PAY_TYPE_*, status one of Constant.STATUS_*.
 */
public class OrderDetail implements Serializable {

    /**
     * A primitive long, so an order that arrives without an activity reads as 0, not null.
     */
    private long activityId;
    private String activityTitle;
    private String activityCoverUrl;
    /**
     * The order's serial string. Both OrderItem and OrderDetail carry it, which ties a list row to
     * its detail.
     */
    private String orderSn;
    private int status;
    private int payType;
    private String skuName;
    private int productQuantity;
    /**
     * The three amounts are separate doubles. Nothing here derives one from the others, so each is
     * shown exactly as it was set.
     */
    private double totalAmount;
    private double deductionAmount;
    private double payAmount;
    private String receiverName;
    private String receiverPhone;
    /**
     * Like showPaymentTime, an absolute time in milliseconds. An unpaid order has no payment, and
     * this field then stays 0 unless it is set.
     */
    private long showCreateTime;
    private long showPaymentTime;
    /**
     * Unlike the two times above, this is a remaining duration, not a point in time. A countdown
     * built on it must subtract elapsed time from it rather than compare it with the clock.
     */
    private long closeOrderTime;
    /**
     * Null when no uses were recorded and nothing was set. Callers must check for null before
     * iterating.
     */
    private List<WriteOffRecordBean> writeOffRecord;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityCoverUrl() {
        return activityCoverUrl;
    }

    public void setActivityCoverUrl(String activityCoverUrl) {
        this.activityCoverUrl = activityCoverUrl;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(double deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public long getShowCreateTime() {
        return showCreateTime;
    }

    public void setShowCreateTime(long showCreateTime) {
        this.showCreateTime = showCreateTime;
    }

    public long getShowPaymentTime() {
        return showPaymentTime;
    }

    public void setShowPaymentTime(long showPaymentTime) {
        this.showPaymentTime = showPaymentTime;
    }

    public long getCloseOrderTime() {
        return closeOrderTime;
    }

    public void setCloseOrderTime(long closeOrderTime) {
        this.closeOrderTime = closeOrderTime;
    }

    public List<WriteOffRecordBean> getWriteOffRecord() {
        return writeOffRecord;
    }

    public void setWriteOffRecord(List<WriteOffRecordBean> writeOffRecord) {
        this.writeOffRecord = writeOffRecord;
    }

    /**
     * 订单状态名称
     */
    public String getStatusNameByStatus() {
        // For an unknown code the result is the empty string, not null, as OrderItem.statusName's
        // default branch returns "".
        return OrderItem.statusName(status);
    }


    /**
     * One use of the order's code: when, and the uses left after it.
     */
    public static class WriteOffRecordBean implements Serializable {

        /**
         * When this use happened, in milliseconds, by the same convention as the order's own
         * times.
         */
        private long showCreateTime;
        /**
         * A primitive int, so a missing count reads as 0, unlike OrderItem's nullable Integer for
         * its codes.
         */
        private int remainTimes;

        public long getShowCreateTime() {
            return showCreateTime;
        }

        public void setShowCreateTime(long showCreateTime) {
            this.showCreateTime = showCreateTime;
        }

        public int getRemainTimes() {
            return remainTimes;
        }

        public void setRemainTimes(int remainTimes) {
            this.remainTimes = remainTimes;
        }
    }
}
