/*
 * Holds process-wide login state in one lazily created instance: the hosting activity, the SDK
 * config, the result listener and a device id. Callers store values through the setters and other
 * classes read them back, such as the login activity fetching the listener and the login view
 * appending the device id to URLs. Each field stays null until its setter is called.
 */
package com.wellevia.accountsdk.utils;

import android.app.Activity;

import com.wellevia.accountsdk.AccountSDKConfig;
import com.wellevia.accountsdk.AccountSDKListener;

public class TempUtil {

    private Activity accountActivity;

    private AccountSDKConfig accountSDKConfig;

    private AccountSDKListener accountSDKListener;

    private String deviceId;

    private TempUtil() {

    }

    public static TempUtil getInstance() {
        return TempUtilInstance.instance;
    }

    public Activity getAccountActivity() {
        return accountActivity;
    }

    public AccountSDKConfig getAccountSDKConfig() {
        return accountSDKConfig;
    }

    public AccountSDKListener getAccountSDKListener() {
        return accountSDKListener;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAccountActivity(Activity accountActivity) {
        this.accountActivity = accountActivity;
    }

    public void setAccountSDKConfig(AccountSDKConfig accountSDKConfig) {
        this.accountSDKConfig = accountSDKConfig;
    }

    public void setAccountSDKListener(AccountSDKListener accountSDKListener) {
        this.accountSDKListener = accountSDKListener;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Holder class: the JVM initializes it, and so creates the instance, on the first getInstance
     * call, without any explicit locking.
     */
    private static class TempUtilInstance {
        private final static TempUtil instance = new TempUtil();
    }

}
