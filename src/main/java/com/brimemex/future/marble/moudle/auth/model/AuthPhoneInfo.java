/*
 * Immutable pair of a nation code and a phone number, both fixed in the constructor and only
 * readable afterwards; neither is checked for null.
 */
package com.brimemex.future.marble.moudle.auth.model;

/**
 * 已验证的手机号：国家码与号码
 */
public class AuthPhoneInfo {

    private final String nationCode;

    private final String phoneNum;

    public AuthPhoneInfo(String nationCode, String phoneNum) {
        this.nationCode = nationCode;
        this.phoneNum = phoneNum;
    }

    public String getNationCode() {
        return nationCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
