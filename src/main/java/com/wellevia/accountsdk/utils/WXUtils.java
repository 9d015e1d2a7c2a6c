/*
 * Wraps one shared WeChat API handle: regToWx creates it and registers it for an app id, and
 * isWXAppInstalled and wechatLogin then use that handle. The instance itself is built with
 * double-checked locking on a volatile field.
 */
package com.wellevia.accountsdk.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXUtils {

    private static volatile WXUtils instance = null;
    private IWXAPI iwxapi;

    private WXUtils() {
    }

    public static WXUtils getInstance() {
        if (instance == null) {
            synchronized (WXUtils.class) {
                if (instance == null) {
                    instance = new WXUtils();
                }
            }
        }
        return instance;
    }

    public IWXAPI getAPI() {
        return iwxapi;
    }

    /**
     * Reports false until regToWx has run, because the handle is still null.
     */
    public boolean isWXAppInstalled() {
        return iwxapi != null && iwxapi.isWXAppInstalled();
    }

    public void regToWx(Context context, String wechatId) {
        iwxapi = WXAPIFactory.createWXAPI(context, wechatId, true);
        iwxapi.registerApp(wechatId);
    }

    /**
     * Requires regToWx to have run first, since the handle is used directly; the request asks for
     * the user-info scope.
     */
    public void wechatLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);
    }

}
