/*
 * Mutable bean for the signed-in account: four string fields with getters and setters, all null
 * until set. Serializable lets it be written out whole. Cloneable backs the public clone(), which
 * hands out an independent copy whose later setter calls leave the original untouched.
 */
package com.brimemex.future.marble.moudle.user.model.bean;

import java.io.Serializable;

/**
 * The signed-in user as the account server returns it. Serializable, because UserManager stores
 * it in preferences.
 */
public class UserInfo implements Serializable, Cloneable {

    private String userId;
    private String phone;
    private String nationCode;
    private String weixinName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNationCode() {
        return nationCode;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public String getWeixinName() {
        return weixinName;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    /**
     * Shallow: all fields are immutable strings.
     */
    @Override
    public UserInfo clone() {
        try {
            // Object.clone copies each field slot, so the copy points at the same String
            // instances; since strings cannot change, only reassignment through a setter can make
            // the two differ.
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; wrapping it in an unchecked
            // error keeps clone() free of a throws clause for callers.
            throw new AssertionError(e);
        }
    }
}
