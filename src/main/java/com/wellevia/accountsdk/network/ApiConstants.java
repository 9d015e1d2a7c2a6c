/*
 * Holds the quick login endpoint, built by joining the base address and its path, and the form
 * field names that AccountApiClient sends with each request.
 */
package com.wellevia.accountsdk.network;

/*
 * Networking Request Rules
 * 服务请求静态类
 */
class ApiConstants {
    private static final String BASE_URL = "https://account.example/";

    // 快速登录 URL
    public static final String QUICK_LOGIN_URL = BASE_URL + "api/pass/mobileQuickLogin";

    public static final String PARAM_APP_ID = "appId";  // 游戏Id
    public static final String PARAM_APP_UA = "appUA";
    public static final String PARAM_APP_VERSION = "appVersion";  // 游戏版本号
    public static final String PARAM_SDK_VERSION = "sdkVersion";  // SDK版本号
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_DEVICE_ID = "deviceId";  // 设备号

}
