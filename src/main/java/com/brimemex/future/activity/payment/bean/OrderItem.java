package com.brimemex.future.activity.payment.bean;

import com.brimemex.future.activity.payment.Constant;

/**
 * An order of the events shop in the order list: the mall's order row, with the merchant who sells
 * it, its product and the service robot to chat with; the status names cover the group-buy and
 * refund states of events.
 */
public class OrderItem extends com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderItem {

    private String merchantName;
    private long productId;
    private long robotId;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getRobotId() {
        return robotId;
    }

    public void setRobotId(long robotId) {
        this.robotId = robotId;
    }

    @Override
    public String getStatusNameByStatus() {
        return statusName(getStatus());
    }

    static String statusName(int status) {
        switch (status) {
            case Constant.STATUS_UNPAID:
                return "待付款";
            case Constant.STATUS_UNGROUP:
                return "待成团";
            case Constant.STATUS_UNUSED:
                return "待使用";
            case Constant.STATUS_UNREFUND:
                return "退款中";
            case Constant.STATUS_REFUNDED_ERROR:
                return "退款失败";
            case Constant.STATUS_PARTIAL_REFUND:
                return "部分退款";
            case Constant.STATUS_REFUNDED:
                return "已退款";
            case Constant.STATUS_PARTIAL_CHECK:
                return "待核销";
            case Constant.STATUS_FINISHED:
                return "已完成";
            case Constant.STATUS_CANCELED:
                return "已取消";
            default:
                return "";
        }
    }
}
