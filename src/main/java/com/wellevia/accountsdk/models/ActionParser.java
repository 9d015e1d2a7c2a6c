/*
 * Turns a JSON message into a typed info object. parseInfo reads the funcname field through
 * BaseInfo; when it names the login result action, the message is rebuilt as a LoginResultInfo so
 * the ticket under data is read. Any other action comes back as the plain BaseInfo.
 */
package com.wellevia.accountsdk.models;

public class ActionParser {

    public static final String ACTION_GET_THIRD_OAUTH_CONFIG = "get_third_oauth_config";
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_WEIXIN_LOGIN = "weixin_login";
    public static final String ACTION_LOGIN_RESULT = "login_result";
    public static final String ACTION_LOGOUT = "logout";
    public static final String ACTION_GO_BACK = "go_back";
    public static final String ACTION_SDK_VERSION = "sdk_version";
    public static final String ACTION_IS_INSTALLED_WEIXIN = "is_installed_weixin";
    public static final String ACTION_IS_SUPPORT_WEIXIN = "is_support_weixin";

    public static final String ACTION_UPLOAD_EVENT = "upload_event";

    public static BaseInfo parseInfo(String json) {
        BaseInfo baseInfoTemp = new BaseInfo(json);

        if (matchesAny(baseInfoTemp, ACTION_LOGIN_RESULT)) {
            return new LoginResultInfo(baseInfoTemp);
        }

        return baseInfoTemp;
    }

    /**
     * Calling equals on each constant rather than on funcName means a null funcName, left by
     * unparsable JSON, gives false instead of throwing.
     */
    private static boolean matchesAny(BaseInfo info, String... actions) {
        for (String action : actions) {
            if (action.equals(info.getFuncName())) {
                return true;
            }
        }
        return false;
    }
}
