/*
 * Sets up the DfgaPlatform reporting client for this SDK and offers one method per tracked login
 * event. init must run before any event is sent. It configures the log domain and project, sets
 * debug output, registers app_name and app_version as super properties for the module, and enables
 * collection. Each log method builds an optional parameter map and sends it through
 * LogUtil.uploadEvent, which adds the module name and sdk version.
 */
package com.wellevia.accountsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.accountsdk.AccountSDKConfig;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.TrackEventMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据上报工具
 */

public class DfgaUtil {
    private static final String TAG = DfgaUtil.class.getSimpleName();
    //url
    private static final String DF_URL = "https://clog.data.example";
    /**
     * Created eagerly when the class loads.
     */
    private static final DfgaUtil instance = new DfgaUtil();

    private DfgaUtil() {

    }

    public static DfgaUtil getInstance() {
        return instance;
    }

    /**
     * appName and appVersion are validated only after the platform is initialized and debug is
     * set. A missing value therefore throws RuntimeException with those steps already done and
     * data collection not enabled.
     */
    public void init(Context context, boolean isDebug, AccountSDKConfig accountSDKConfig) {
        DfgaConfig.Builder builder = new DfgaConfig.Builder().setClientLogDomain(DF_URL).setProjectName("paccountsdk")
                .setClientLogDomain(DF_URL).setProjectName("paccountsdk").setTrackEventMode(TrackEventMode.None)
                .setAppDownloadChannel("default");
        DfgaPlatform.getInstance().initSubAppInfo(context, builder.builder());

        //是否开启debug
        DfgaPlatform.getInstance().setDebug(isDebug);

        //设置公共属性
        Map<String, String> superProperties = new HashMap<>();
        String appName = accountSDKConfig.appName;
        if (TextUtils.isEmpty(appName)) {
            throw new RuntimeException("\u8d26\u53f7sdk\u672a\u8bbe\u7f6eapp_name");
        }
        String appVersion = accountSDKConfig.appVersion;
        if (TextUtils.isEmpty(appVersion)) {
            throw new RuntimeException("\u8d26\u53f7sdk\u672a\u8bbe\u7f6eapp_version");
        }
        superProperties.put("app_name", appName);
        superProperties.put("app_version", appVersion);
        // The project key here is the same string LogUtil uses as its module name, so these
        // properties belong to the module the events are sent under.
        DfgaPlatform.getInstance().registerSuperProperties("paccountsdk", superProperties);
        PLog.i(TAG, "\u516c\u5171\u53c2\u6570:" + superProperties.toString());

        // Collection is enabled only after the shared properties are registered.
        DfgaPlatform.getInstance().enableDataCollect(context);
    }

    public void logCancelLogin() {
        LogUtil.uploadEvent(LogUtil.CANCEL_LOGIN, null);
    }

    /**
     * The raw millisecond count is sent as a decimal string under the duration key, with no unit
     * conversion.
     */
    public void logDuration(long durationMills) {
        Map<String, String> extral = new HashMap<>();
        extral.put("duration", String.valueOf(durationMills));
        LogUtil.uploadEvent(LogUtil.FAST_LOGIN_PAGE_DURATION, extral);
    }

    public void logFastLoginSuccess() {
        LogUtil.uploadEvent(LogUtil.FAST_LOGIN_SUCCESS, null);
    }

    /**
     * An empty or null msg is left out, so the event may carry only the sdk version.
     */
    public void logLoginFailed(String msg) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(msg)) {
            map.put("msg", msg);
        }
        LogUtil.uploadEvent(LogUtil.FAST_LOGIN_FAILED, map);
    }


    public void logLoginSuccess() {
        LogUtil.uploadEvent(LogUtil.LOGIN_SUCCESS, null);

    }

    /**
     * Each non-empty argument adds its own key; with both empty, only the sdk version is sent.
     */
    public void logNetRequestFailed(String msg, String url) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(msg)) {
            map.put("msg", msg);
        }
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }
        LogUtil.uploadEvent(LogUtil.REQUEST_FAILED, map);
    }

    public void logOtherBtnClicked() {
        LogUtil.uploadEvent(LogUtil.OTHER_LOGIN_BTN_CLICK, null);
    }

    public void logPageView() {
        LogUtil.uploadEvent(LogUtil.SHOW_FAST_LOGIN, null);
    }

    /**
     * The argument order differs from logNetRequestFailed: here url comes first and the message
     * second.
     */
    public void logUrlLoadFail(String url, String errorMsg) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            map.put("msg", errorMsg);
        }
        LogUtil.uploadEvent(LogUtil.WEBVIEW_PAGE_SHOW_FAIL, map);
    }

    public void logUrlLoadStart(String url) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }
        LogUtil.uploadEvent(LogUtil.WEBVIEW_PAGE_SHOW, map);
    }

    public void logWechatClicked() {
        LogUtil.uploadEvent(LogUtil.FAST_LOGIN_PAGE_WECHAT_CLICK, null);
    }


}
