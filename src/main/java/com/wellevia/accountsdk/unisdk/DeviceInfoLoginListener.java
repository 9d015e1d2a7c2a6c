/*
 * Last step of the login flow: once the device id fetch finishes, it starts UniSDK login using the
 * activity and callback held by the LoginFlowListener that created it. The UI config comes from
 * the manager's buildLoginUiConfig, which may return an already cached config.
 */
package com.wellevia.accountsdk.unisdk;

import android.app.Activity;

import cn.alrinix.ql.UniSDK;

import com.wellevia.accountsdk.utils.WelleviaDeviceUtil;

class DeviceInfoLoginListener implements WelleviaDeviceUtil.IInitDeviceInfoListener {
    LoginFlowListener flowListener;

    DeviceInfoLoginListener(LoginFlowListener flowListener) {
        this.flowListener = flowListener;
    }

    @Override
    public void onFinish(String deviceId) {
        UniSDK instance = UniSDK.getInstance();
        Activity activity = flowListener.activity;
        instance.login(activity,
                flowListener.callback,
                flowListener.manager.buildLoginUiConfig(activity, flowListener.listener),
                false);
    }
}
