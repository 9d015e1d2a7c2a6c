/*
 * Keeps the login token as a cookie named "token" in the WebView CookieManager, set for every base
 * URL of the current network config, and keeps a copy in preferences. saveCookie writes both,
 * transCookie copies the stored token back into CookieManager, getWholeAuthCookie reads the
 * "token=" pair back for the normal base URL, and deleteAllCookie clears both stores.
 */
package com.brimemex.future.marble.manager.Cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.brimemex.dls.marble.config.AppConfigManager;
import com.brimemex.dls.marble.config.NetAppConfig;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 登录凭证以 cookie "token" 保存在 WebView 的 CookieManager 中（AHInterceptor 从那里带到每个请求），
 * 同时存一份在本地，启动时由 transCookie 写回 CookieManager。
 */
public class AHCookieManager {

    public static final String AUTH_COOKIE_NAME = "token";

    private static final String SP_FILE = "auth_cookie";
    private static final String SP_KEY = "token";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AHCookieManager instance = new AHCookieManager();

    public static AHCookieManager getInstance() {
        return instance;
    }

    /**
     * 当前环境下接口与网页的所有地址
     */
    private Set<String> cookieUrls() {
        NetAppConfig config = AppConfigManager.getIntance().getNetConfig();
        // A LinkedHashSet drops any URL that two config entries share and keeps the insertion
        // order.
        Set<String> urls = new LinkedHashSet<>();
        urls.add(config.getNormalBaseUrl());
        urls.add(config.getMobileSiteBaseUrl());
        urls.add(config.getMobileFutureSiteBaseUrl());
        urls.add(config.getH5BaseUrl());
        urls.add(config.getPicBaseUrl());
        return urls;
    }

    public void saveCookie(String token) {
        // A null or empty token is ignored, leaving both the stored token and the cookies as they
        // were.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        PreferenceUtils.saveStringPreference(SP_FILE, SP_KEY, token);
        writeCookie(token);
    }

    private void writeCookie(String token) {
        CookieManager cookieManager = CookieManager.getInstance();
        for (String url : cookieUrls()) {
            // Sets "token=<token>; path=/" on each URL, so the cookie applies to every path of
            // every host.
            cookieManager.setCookie(url, AUTH_COOKIE_NAME + "=" + token + "; path=/");
        }
        // flush writes the cookies to persistent storage rather than waiting for the WebView to do
        // so.
        cookieManager.flush();
    }

    /**
     * 把本地保存的凭证写回 CookieManager
     */
    public void transCookie() {
        // "" is the default when nothing is stored, and then no cookie is written.
        String token = PreferenceUtils.getStringPreference(SP_FILE, SP_KEY, "");
        if (!TextUtils.isEmpty(token)) {
            writeCookie(token);
        }
    }

    /**
     * 形如 "token=xxx"；未登录时为空串
     */
    public String getWholeAuthCookie() {
        // Only the normal base URL's cookies are read, even though the token is written for
        // several URLs.
        String cookies = CookieManager.getInstance().getCookie(AppConfigManager.getIntance().getNetConfig().getNormalBaseUrl());
        if (TextUtils.isEmpty(cookies)) {
            return "";
        }
        for (String cookie : cookies.split(";")) {
            String c = cookie.trim();
            // Returns the first pair with a non-empty value: "a=1; token=abc" gives "token=abc",
            // while "token=" is skipped because its length, 6, is not above 6.
            if (c.startsWith(AUTH_COOKIE_NAME + "=") && c.length() > AUTH_COOKIE_NAME.length() + 1) {
                return c;
            }
        }
        return "";
    }

    public void deleteAllCookie() {
        PreferenceUtils.deletePreference(SP_FILE, SP_KEY);
        // Removes every cookie in CookieManager, not only the token; the null callback means no
        // result is reported.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
