/*
 * Models one row of the order list together with the codes of its items. Unlike OrderDetail it is
 * not Serializable. It owns the status-code-to-label mapping that OrderDetail also calls, so
 * adding a status constant means adding its case here for both screens.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.bean;

import com.brimemex.future.marble.moudle.allFuture.payment.Constant;
import java.util.List;

/**
 * One row of the order list, with the electronic codes (orderItemListRes) of its items.
 */
public class OrderItem {

    private long id;
    private String orderSn;
    private int status;
    private String activityTitle;
    private String activityCoverUrl;
    private String skuName;
    private int productQuantity;
    private double payAmount;
    /**
     * Each element is one item's code with its id and the uses left.
     */
    private List<OrderItemListResBean> orderItemListRes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public List<OrderItemListResBean> getOrderItemListRes() {
        return orderItemListRes;
    }

    public void setOrderItemListRes(List<OrderItemListResBean> orderItemListRes) {
        this.orderItemListRes = orderItemListRes;
    }

    /**
     * 订单状态名称
     */
    public String getStatusNameByStatus() {
        // A row's label comes from its own status field through the shared mapping below.
        return statusName(status);
    }

    /**
     * Package-private so that OrderDetail in the same package can reuse it. The cases are
     * Constant's compile-time constants, and a switch needs them to compile.
     */
    static String statusName(int status) {
        switch (status) {
            case Constant.STATUS_UNPAID:
                return "待付款";
            case Constant.STATUS_UNUSED:
                return "待使用";
            case Constant.STATUS_REFUNDED:
                return "已退款";
            case Constant.STATUS_FINISHED:
                return "已完成";
            case Constant.STATUS_CANCELED:
                return "已取消";
            // Any code without a case, including 0 when status was never set, yields "" and not
            // null, so callers can show the label without a null check.
            default:
                return "";
        }
    }


    /**
     * One item's electronic code: its id and the uses left.
     */
    public static class OrderItemListResBean {

        private long id;
        /**
         * A boxed Integer, so it can be null when the count is absent. Unboxing it into an int
         * without a check throws NullPointerException.
         */
        private Integer remainTimes;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public Integer getRemainTimes() {
            return remainTimes;
        }

        public void setRemainTimes(Integer remainTimes) {
            this.remainTimes = remainTimes;
        }
    }
}
