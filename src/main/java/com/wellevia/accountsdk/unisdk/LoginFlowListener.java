/*
 * Carries one login request's activity, callbacks and manager through SDK initialization. On
 * failure it forwards to the caller's FailureCallback. On success it fetches the device id and
 * hands off to DeviceInfoLoginListener, which reads these package-private fields to start login.
 */
package com.wellevia.accountsdk.unisdk;

import android.app.Activity;
import android.view.View;

import cn.alrinix.ql.LoginCallback;

import com.wellevia.accountsdk.utils.WelleviaDeviceUtil;

class LoginFlowListener implements UniLoginManager.InitResultListener {
    Activity activity;
    UniLoginManager manager;
    LoginCallback callback;
    View.OnClickListener listener;
    UniLoginManager.FailureCallback failureCallback;

    LoginFlowListener(UniLoginManager manager, Activity activity, LoginCallback callback, View.OnClickListener listener, UniLoginManager.FailureCallback failureCallback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
        this.listener = listener;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onFailed() {
        failureCallback.onFailed();
    }

    /**
     * Called on the main thread when init had to be polled, or directly on the login caller's
     * thread when the SDK was already initialized.
     */
    @Override
    public void onSuccess() {
        //初始化获取deviceId
        WelleviaDeviceUtil.getDeviceId(activity, new DeviceInfoLoginListener(this));
    }
}
