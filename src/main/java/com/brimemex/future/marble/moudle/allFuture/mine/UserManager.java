/*
 * Process-wide singleton that keeps the current UserInfo in a LiveData, backed by an object stored
 * in preferences. Reads fall back to preferences when the LiveData is empty, saves write both, and
 * logout clears both and then the other UserManager. Every setValue call must run on the main
 * thread, as LiveData requires, which covers getInstance on first use, saving, logout and
 * getUserInfoNative when it loads from preferences.
 */
package com.brimemex.future.marble.moudle.allFuture.mine;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo;
import com.brimemex.future.marble.moudle.auth.model.AuthPhoneInfo;

public class UserManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static UserManager instance;

    private MutableLiveData<UserInfo> mUserInfo = new MutableLiveData<>();

    private static final String ALL_FUTURE_USER_INFO_FILE = "ALL_FUTURE_USER_INFO_FILE";
    private static final String ALL_FUTURE_USER_INFO_KEY = "ALL_FUTURE_USER_INFO_KEY";

    private UserManager() {

    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    // The value is set inside the lock, so the first caller gets an instance
                    // already loaded from preferences.
                    instance = new UserManager();
                    // 初始化的时候，如果本地有记录sp的值，则先获取到
                    instance.mUserInfo.setValue(instance.getUserInfoNative());
                }
            }
        }
        return instance;
    }


    public synchronized void saveUserInfoNative(UserInfo userInfo) {
        //登录以后获取到用户的信息，放到UserInfo中
        PreferenceUtils.saveObjectPreference(ALL_FUTURE_USER_INFO_FILE, ALL_FUTURE_USER_INFO_KEY, userInfo);
        // Stores the clone rather than the caller's object; passing null clears the value after
        // persisting null.
        mUserInfo.setValue(userInfo == null ? null : userInfo.clone());
    }


    /**
     * Returns the held value itself, not a copy, so callers share one object.
     */
    public synchronized UserInfo getUserInfoNative() {
        if (mUserInfo.getValue() == null) {
            UserInfo userInfo = (UserInfo) PreferenceUtils.getObjectPreference(ALL_FUTURE_USER_INFO_FILE, ALL_FUTURE_USER_INFO_KEY);
            if (null != userInfo) {
                mUserInfo.setValue(userInfo.clone());
            }
        }
        if (mUserInfo.getValue() == null) {
            return null;
        }
        return mUserInfo.getValue();
    }

    /**
     * 监听用户信息的变化
     */
    public void observeUserInfo(LifecycleOwner owner, Observer<UserInfo> observer) {
        mUserInfo.observe(owner, observer);
    }


    /**
     * 登出，清除用户信息
     */
    public boolean logout() {
        // Cleared first, so observers see null even if deleting preferences throws and false is
        // returned.
        mUserInfo.setValue(null);
        try {
            PreferenceUtils.deletePreference(ALL_FUTURE_USER_INFO_FILE);
            // 也清除老Manager中的登录信息
            return com.brimemex.future.marble.manager.UserManager.getInstance().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 判断本地是否有用户信息
     */
    public boolean isAuthedPartial() {
        return getUserInfoNative() != null;
    }


    /**
     * 判断是否已登录
     */
    public boolean isLogin() {
        // Unlike isAuthedPartial, this also needs the other manager to report full authentication.
        return getUserInfoNative() != null && com.brimemex.future.marble.manager.UserManager.getInstance().isAuthedFully();
    }


    /**
     * 获取用户手机号
     */
    public String getAuthPhone() {
        AuthPhoneInfo authPhoneInfo = com.brimemex.future.marble.manager.UserManager.getInstance().getPhoneInfoAuthed();
        if (authPhoneInfo != null) {
            return authPhoneInfo.getPhoneNum();
        }
        return null;
    }


}
