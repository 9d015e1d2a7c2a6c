/*
 * Decides whether a tap on the fast-login screen starts WeChat login. Only a view named btn_wx
 * does, and only when a wxAppId is configured and WeChat is installed. On success it records the
 * click and launches ThirdPlatformLoginActivity with the WeChat type. The boolean result tells the
 * caller whether that happened.
 */
package com.wellevia.accountsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.accountsdk.utils.DfgaUtil;
import com.wellevia.accountsdk.utils.PLog;
import com.wellevia.accountsdk.utils.TempUtil;
import com.wellevia.accountsdk.utils.WXUtils;

public class WXLoginHelper {
    /**
     * 微信打点
     */
    private static void reportWechatClicked() {
        DfgaUtil.getInstance().logWechatClicked();
    }

    private static boolean tryWechatLogin(Context context, String appId) {
        if (TextUtils.isEmpty(TempUtil.getInstance().getAccountSDKConfig().wxAppId) || !WXUtils.getInstance().isWXAppInstalled()) {
            PLog.d("WX config: wxAppId is null");
            return false;
        }
        reportWechatClicked();
        ThirdPlatformLoginActivity.start(context, appId, ThirdPlatformLoginActivity.WECHAT_LOGIN_TYPE);
        return true;
    }

    public static boolean handleLoginClick(Context context, String appId, String name) {
        //第三方登录
        if ("btn_wx".equals(name)) {
            return tryWechatLogin(context, appId);
        }
        return false;
    }
}
