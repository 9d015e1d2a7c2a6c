package com.brimemex.future.marble.moudle.allFuture.payment.bean;

/**
 * 商城用户信息: the logged-in user with the receiver's name and phone that orders are delivered to.
 */
public class UserInfo {

    private long id;
    private String realName;
    private String receivePhone;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }
}
