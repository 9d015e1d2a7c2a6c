/*
 * Public contract of the account SDK, implemented by the AccountSDK facade and by AccountSDKImpl.
 * init must succeed before login or showUserInfo do real work.
 */
package com.wellevia.accountsdk;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public interface IAccountSDK {
    void finish();

    IWXAPI getWXAPI();

    void init(Context context, String activeGame, AccountSDKConfig config);

    void login(Activity activity, AccountSDKListener delegate);

    void setDebug(boolean isDebug);

    void showUserInfo(Context context, String activeGame, AccountSDKListener delegate);
}
