/*
 * Central sender for this SDK's analytics events: every event id below goes to DfgaPlatform under
 * one module name, with the sdk version added.
 */
package com.wellevia.accountsdk.utils;

import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public final class LogUtil {
    //模块
    private static final String MODULE_NAME = "paccountsdk";
    /**
     * Each constant is the exact eventId string reported, so changing a value changes the event
     * name that is recorded.
     */
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String FAST_LOGIN_FAILED = "fast_login_failed";
    public static final String FAST_LOGIN_SUCCESS = "fast_login_success";
    public static final String CANCEL_LOGIN = "cancel_login";
    public static final String SHOW_FAST_LOGIN = "show_fast_login";
    public static final String FAST_LOGIN_PAGE_WECHAT_CLICK = "fast_login_page_wechat_click";
    public static final String REQUEST_FAILED = "request_failed";
    public static final String FAST_LOGIN_PAGE_DURATION = "fast_login_page_duration";
    public static final String OTHER_LOGIN_BTN_CLICK = "other_login_btn_click";
    public static final String WEBVIEW_PAGE_SHOW_FAIL = "webview_page_show_failed";
    public static final String WEBVIEW_PAGE_SHOW = "webview_page_show";
    public static final String WEIXIN_LOGIN_SUCCESS = "weixin_login_success";
    public static final String WEIXIN_LOGIN_ERROR = "weixin_login_error";

    /**
     * A null map is replaced by a new one. A non-null map is modified in place, so the caller's
     * map gains the sdk_version entry. The final argument 2 is passed to DfgaPlatform as is.
     */
    public static void uploadEvent(String eventId, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("sdk_version", "1.4.0");
        DfgaPlatform.getInstance().uploadEvent(MODULE_NAME, eventId, map, 2);
    }
}
