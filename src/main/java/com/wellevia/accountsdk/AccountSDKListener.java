package com.wellevia.accountsdk;

/**
 * The caller's side of a login or account-centre flow: the ticket of a signed-in account, or the
 * flow closed without one.
 */
public interface AccountSDKListener {
    void loginSuccess(String ticket);

    void close();
}
