/*
 * Manages the signed-in user's state on the device: the authenticated phone and nation code, and a
 * UserInfo object kept both in a field and in preferences. Saving, logging in and clearing update
 * preferences and the field together, then notify AuthViewModel. Logging in and clearing also call
 * Report. logout goes further and also clears analytics data, cookies and two badge counters.
 */
package com.brimemex.future.marble.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.brimemex.dls.marble.common.analysis.ANLS;
import com.brimemex.future.marble.AHcommon.AuthViewModel;
import com.brimemex.future.marble.common.badge.BadgeManager;
import com.brimemex.future.marble.manager.Cookie.AHCookieManager;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.auth.model.AuthPhoneInfo;
import com.brimemex.future.marble.moudle.user.model.bean.UserInfo;

public class UserManager {

    private static volatile UserManager instance;

    private static final String AUTH_FILE = "AUTH_FILE";
    private static final String AUTH_PHONE_KEY = "AUTH_PHONE_KEY";
    private static final String AUTH_NATIONCODE_KEY = "AUTH_NATIONCODE_KEY";

    private static final String USER_INFO_FILE = "USER_INFO_FILE";
    private static final String USER_INFO_KEY = "USER_INFO_KEY";

    private UserInfo mUserInfo;
    /**
     * Bound to the main looper when the class loads, so work posted to it runs on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private UserManager() {

    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }



    public void saveAuthPhone(String nationCode, String phone) {
        PreferenceUtils.saveStringPreference(AUTH_FILE, AUTH_NATIONCODE_KEY, nationCode);
        PreferenceUtils.saveStringPreference(AUTH_FILE, AUTH_PHONE_KEY, phone);
    }

    public AuthPhoneInfo getPhoneInfoAuthed() {
        String nationCode = PreferenceUtils.getStringPreference(AUTH_FILE, AUTH_NATIONCODE_KEY, "");
        String phone = PreferenceUtils.getStringPreference(AUTH_FILE, AUTH_PHONE_KEY, "");
        // Both parts must be non-empty; a saved phone with an empty nation code still yields null.
        if (TextUtils.isEmpty(nationCode) || TextUtils.isEmpty(phone)) {
            return null;
        }
        return new AuthPhoneInfo(nationCode, phone);

    }

    /**
     * True whenever any user info is stored, with or without a phone.
     */
    public boolean isAuthedPartial() {
        UserInfo userInfo = getUserInfoNative();
        if (userInfo != null) {
            return true;
        }
        return false;
    }
    public boolean isAuthedFully() {
        UserInfo userInfo = getUserInfoNative();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            return true;
        }
        return false;
    }

    public synchronized void saveUserInfoNative(UserInfo userInfo) {
        // The preference is written before the field and the dispatch, so observers see user info
        // that is already persisted; the passed object itself is cached, not a clone.
        PreferenceUtils.saveObjectPreference(USER_INFO_FILE, USER_INFO_KEY, userInfo);
        mUserInfo = userInfo;
        AuthViewModel.getInstance().dispatchUserInfo(userInfo);
    }

    public synchronized void newUserLogin(UserInfo userInfo) {
        saveUserInfoNative(userInfo);
        AuthViewModel.getInstance().dispatchLoginIn(userInfo);
        Report.INSTANCE.loginWanmeiSDK();
    }

    public synchronized UserInfo getUserInfoNative() {
        if (mUserInfo == null) {
            // Reads preferences only while the field is null, so after clearUserInfoNative the
            // next call reads again and finds the entry deleted.
            mUserInfo = (UserInfo) PreferenceUtils.getObjectPreference(USER_INFO_FILE, USER_INFO_KEY);
        }
        if (mUserInfo == null) {
            return null;
        } else {
            // Callers get clone() of the cached object rather than the cached instance itself.
            return mUserInfo.clone();
        }
    }

    public synchronized void clearUserInfoNative() {
        mUserInfo = null;
        PreferenceUtils.deletePreference(USER_INFO_FILE, USER_INFO_KEY);
        // Logout is dispatched before the null user info, so listeners of both see the logout
        // first.
        AuthViewModel.getInstance().dispatchLoginOut();
        AuthViewModel.getInstance().dispatchUserInfo(null);
        Report.INSTANCE.logoutWanmeiSDK();
    }

    public boolean logout() {
        // Steps run in order: analytics data, cookies, user info, then two badge counters. Cookie
        // deletion is posted with delay 0, so it runs later on the main thread, may not be done
        // when this returns, and its exceptions are not caught here.
        try {
            //清除统计埋点本地缓存
            ANLS.unloadAndDeleteAll();
            // 从本地删除cookie
            mainHandler.postDelayed(() -> AHCookieManager.getInstance().deleteAllCookie(), 0);
            // 清除用户信息
            getInstance().clearUserInfoNative();
            // 清除用户消息
            BadgeManager.getInstance().clearBadgeNumber(65537);
            BadgeManager.getInstance().clearBadgeNumber(65538);
            return true;
        } catch (Exception ignored) {
            // Steps finished before the exception stay done; false only means logout stopped
            // partway.
            return false;
        }
    }

}
