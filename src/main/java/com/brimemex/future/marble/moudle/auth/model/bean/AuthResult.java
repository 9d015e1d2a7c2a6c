/*
 * Mutable holder of a token string and a UserInfo, each set and read directly; nothing here stores
 * the token anywhere or checks it.
 */
package com.brimemex.future.marble.moudle.auth.model.bean;

import com.brimemex.future.marble.moudle.user.model.bean.UserInfo;

/**
 * 登录结果：凭证 token（存为 cookie）与用户信息
 */
public class AuthResult {

    private String token;

    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
