package com.brimemex.future.activity.payment.bean;

/**
 * An order of the events shop: the mall's order detail, with its product, the merchant who sells
 * it (name, phone, user to chat with), the service robot and whether a refund may be asked for.
 */
public class OrderDetail extends com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderDetail {

    private long productId;
    private long merchantId;
    private String merchantName;
    private String merchantPhone;
    private long merchantUserId;
    private long robotId;
    private boolean allowReturn;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public void setMerchantPhone(String merchantPhone) {
        this.merchantPhone = merchantPhone;
    }

    public long getMerchantUserId() {
        return merchantUserId;
    }

    public void setMerchantUserId(long merchantUserId) {
        this.merchantUserId = merchantUserId;
    }

    public long getRobotId() {
        return robotId;
    }

    public void setRobotId(long robotId) {
        this.robotId = robotId;
    }

    public boolean isAllowReturn() {
        return allowReturn;
    }

    public void setAllowReturn(boolean allowReturn) {
        this.allowReturn = allowReturn;
    }

    @Override
    public String getStatusNameByStatus() {
        return OrderItem.statusName(getStatus());
    }
}
