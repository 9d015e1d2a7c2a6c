/*
 * Plain data holder for a token string, an expiry string, a registration flag string and a
 * UserInfo profile, with a getter and setter for each.
 */
package com.brimemex.future.activity.login.wanmei.bean;

import com.brimemex.future.marble.moudle.user.model.bean.UserInfo;

public class WanMeiTokenResponse {

    /**
     * The expiry and the registration flag stay strings; nothing here parses them into a time or a
     * boolean.
     */
    private String expireTime;
    private String registerFlag;
    private String token;

    private UserInfo userProfile;

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getRegisterFlag() {
        return registerFlag;
    }

    public void setRegisterFlag(String registerFlag) {
        this.registerFlag = registerFlag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfo getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserInfo userProfile) {
        this.userProfile = userProfile;
    }


}
