/*
 * Public singleton entry point for the account SDK. Every interface call is forwarded to a dynamic
 * proxy that wraps one AccountSDKImpl. The proxy's handler unwraps reflective failures and
 * rethrows the underlying cause after printing a stack trace. The single instance is created
 * lazily through a holder class.
 */
package com.wellevia.accountsdk;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.wellevia.accountsdk.core.AccountSDKImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AccountSDK implements IAccountSDK {

    private IAccountSDK mProxy;

    private AccountSDK() {
        if (mProxy == null) {
            mProxy = getProxy(new AccountSDKImpl());
        }
    }

    private IAccountSDK getProxy(final IAccountSDK obj) {
        // The proxy implements only IAccountSDK, so each interface method reaches the handler and
        // is invoked reflectively on the wrapped implementation.
        return (IAccountSDK) Proxy.newProxyInstance(AccountSDK.class.getClassLoader(), new Class<?>[]{IAccountSDK.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] args) throws Throwable {
                try {
                    return method.invoke(obj, args);
                } catch (InvocationTargetException exception) {
                    exception.printStackTrace();
                    throw exception.getCause();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e.getCause();
                }

            }
        });
    }

    public static IAccountSDK getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void finish() {
        mProxy.finish();
    }

    @Override
    public IWXAPI getWXAPI() {
        return mProxy.getWXAPI();
    }

    @Override
    public void init(Context context, String activeGame, AccountSDKConfig config) {
        mProxy.init(context, activeGame, config);
    }

    @Override
    public void login(Activity activity, AccountSDKListener delegate) {
        mProxy.login(activity, delegate);
    }

    @Override
    public void setDebug(boolean isDebug) {
        mProxy.setDebug(isDebug);
    }

    @Override
    public void showUserInfo(Context context, String activeGame, AccountSDKListener delegate) {
        mProxy.showUserInfo(context, activeGame, delegate);
    }

    /**
     * The JVM initializes this holder only when getInstance first reads INSTANCE, and only once,
     * so construction is lazy and single.
     */
    private static class InstanceHolder {
        private static IAccountSDK INSTANCE = new AccountSDK();
    }
}
