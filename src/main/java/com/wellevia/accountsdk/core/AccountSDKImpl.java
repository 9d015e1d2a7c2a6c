/*
 * Implements the account SDK. init validates and stores the configuration, sets up WeChat,
 * analytics and optional fast login, and then marks the SDK ready. When both fast-login settings
 * are present, login first tries fast login through UniLoginManager and exchanges its token for a
 * ticket with AccountApiClient. On failure, timeout or a request for another method, it falls back
 * to AccountLoginActivity; without fast login it opens that screen directly. The loading flag and
 * loginStartTime hold the state of one attempt: they are set at its start and cleared by
 * finishLogin, which also reports the attempt's duration.
 */
package com.wellevia.accountsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.alrinix.ql.LoginCallback;
import cn.alrinix.ql.UniSDK;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.wellevia.accountsdk.AccountSDKConfig;
import com.wellevia.accountsdk.AccountSDKListener;
import com.wellevia.accountsdk.IAccountSDK;
import com.wellevia.accountsdk.network.AccountApiClient;
import com.wellevia.accountsdk.network.ResultCallback;
import com.wellevia.accountsdk.unisdk.UniLoginManager;
import com.wellevia.accountsdk.utils.ASNeedCheckUtil;
import com.wellevia.accountsdk.utils.DfgaUtil;
import com.wellevia.accountsdk.utils.LoadingUtil;
import com.wellevia.accountsdk.utils.PLog;
import com.wellevia.accountsdk.utils.ResUtils;
import com.wellevia.accountsdk.utils.TempUtil;
import com.wellevia.accountsdk.utils.WXUtils;
import com.wellevia.accountsdk.widget.AccountLoginActivity;

public class AccountSDKImpl implements IAccountSDK {
    
    private static final String TAG = "com.wellevia.accountsdk.core.a";

    /**
     * Set by startLogin and cleared only in finishLogin; while it is true, further login calls are
     * ignored.
     */
    private boolean loading; //是否正在登录
    private String appId;
    /**
     * Decides whether login and showUserInfo throw or just close. It is also handed to analytics
     * at init, so setDebug must run before init for analytics to see it.
     */
    private boolean debugMode = false;
    /**
     * Zero means no timed attempt is in progress; it is set only on the fast-login path.
     */
    private long loginStartTime;
    /**
     * True only after an init call has passed every check. A later init that fails after the
     * context check leaves it false.
     */
    private boolean initialized = false;

    private void startLogin(Activity activity, AccountSDKListener delegate) {
        if (loading) {
            return;
        }
        startLoading();
        AccountSDKConfig accountSDKConfig = TempUtil.getInstance().getAccountSDKConfig();
        boolean hasOtherLogin = !TextUtils.isEmpty(accountSDKConfig.fastLoginAppId) && !TextUtils.isEmpty(accountSDKConfig.fastLoginKey);
        // Without both fast-login settings the account screen opens directly. openAccountLogin
        // then calls finishLogin, which clears loading and logs no duration because no start time
        // was recorded.
        if (!hasOtherLogin) {
            openAccountLogin(activity, appId, "");
            return;
        }
        LoadingUtil.getInstance().showLoading(activity);
        loginStartTime = System.currentTimeMillis();
        UniLoginManager.getInstance().login(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                try {
                    String s = ResUtils.getResViewIdNameById(activity, id);
                    // True only when the tapped view is the WeChat button and WeChat login
                    // actually started. The fast-login screen is then closed and this attempt
                    // ends, because ThirdPlatformLoginActivity takes over.
                    boolean wechatClicked = WXLoginHelper.handleLoginClick(activity, appId, s);
                    if (wechatClicked) {
                        UniSDK.getInstance().closeAuthActivity();
                        finishLogin();
                    }
                    // Runs on every tap, so the loading indicator is hidden even when the tap was
                    // not on the WeChat button.
                    LoadingUtil.getInstance().hideLoading();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, new LoginCallback() {
            @Override
            public void onFailed(String msg) {
                PLog.e(TAG, "一键登录失败," + "msg为" + msg);
                // There are three outcomes: the user chose another method; the user cancelled or
                // closed, counted when the message is empty or contains the cancel or close
                // wording; or a real failure. Only cancellation reports back to the delegate; the
                // other two open the account screen.
                if (UniLoginManager.getInstance().isOtherLoginClicked()) {
                    LoadingUtil.getInstance().hideLoading();
                    reportOtherLoginClicked();
                    openAccountLogin(activity, appId, "");
                } else if (TextUtils.isEmpty(msg) || msg.contains("取消") || msg.contains("关闭")) {
                    notifyLoginClosed(delegate);
                    reportCancelLogin();
                } else {
                    LoadingUtil.getInstance().hideLoading();
                    openAccountLogin(activity, appId, "");
                    // A failure message that mentions another way is recorded as an other-login
                    // click, not as a login failure.
                    if (msg.contains("其他方式")) {
                        reportOtherLoginClicked();
                    } else {
                        reportLoginFailed(msg);
                    }
                }
            }

            @Override
            public void onSuccess(String msg) {
                PLog.i(TAG, "一键登录成功," + "msg为" + msg);
                // The success message is passed on as the access token for the server exchange.
                requestLogin(activity, delegate, appId, msg);
            }
        }, new UniLoginManager.FailureCallback() {
            @Override
            public void onFailed() {
                PLog.e(TAG, "一键登录失败," + "msg为" + "init 超时");
                LoadingUtil.getInstance().hideLoading();
                reportLoginFailed("init 超时");
                openAccountLogin(activity, appId, "");
            }
        });
    }

    private void initDfga(Context context, AccountSDKConfig accountSDKConfig) {
        DfgaUtil.getInstance().init(context, debugMode, accountSDKConfig);
    }

    private void requestLogin(Context context, AccountSDKListener delegate, String appId, String accessToken) {
        // On success the ticket reaches the delegate's loginSuccess. On error no delegate callback
        // runs; the user is sent to the password screen instead.
        AccountApiClient.getInstance().quickLogin(context, appId, accessToken, new ResultCallback.TicketCallback() {
            @Override
            public void onSuccess(String msg, String ticket) {
                reportFastLoginSuccess();
                reportLoginSuccess();
                notifyLoginSuccess(delegate, ticket);
            }

            @Override
            public void onError(String error, String msg) {
                fallbackToPasswordLogin(context, appId);
                reportNetRequestFailed(msg, error);
            }
        });
    }


    private void fallbackToPasswordLogin(final Context context, final String appId) {
        // Posted to the main looper because the Toast and the activity start must run on the UI
        // thread, whatever thread the request callback used.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "免密登录失败，请使用账号密码登录", Toast.LENGTH_LONG).show();
                LoadingUtil.getInstance().hideLoading();
                openAccountLogin(context, appId, "");
            }
        });
    }

    /**
     * 打开登录页
     *
     * @param context
     * @param appId
     * @param webTicket
     */
    private void openAccountLogin(Context context, String appId, String webTicket) {
        Intent intent = new Intent(context, AccountLoginActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("appId", appId);
        intent.putExtra("webTicket", webTicket);
        context.startActivity(intent);
        // Opening this screen ends the current attempt, so a new login call is accepted
        // afterwards.
        finishLogin();
    }

    /**
     * 检查初始化配置
     *
     * @param accountSDKConfig
     */
    private void checkConfig(AccountSDKConfig accountSDKConfig) {
        if (accountSDKConfig == null) {
            throw new RuntimeException("AccountSdk init error,info: config is null ");
        }
        // Any non-empty result from checkNeed is treated as a validation failure and aborts init
        // with that text.
        String checkResult = ASNeedCheckUtil.checkNeed(accountSDKConfig);
        if (!TextUtils.isEmpty(checkResult)) {
            throw new RuntimeException("AccountSdk init error,info:" + checkResult);
        }
    }

    /**
     * 登录关闭回调
     *
     * @param delegate
     */
    private void notifyLoginClosed(final AccountSDKListener delegate) {
        // Delegate callbacks are posted to the main thread, so the host app receives them on the
        // UI thread wherever the result arrived.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadingUtil.getInstance().hideLoading();
                delegate.close();
                finishLogin();
            }
        });
    }

    /**
     * 登录成功回调
     *
     * @param delegate
     * @param ticket
     */
    private void notifyLoginSuccess(final AccountSDKListener delegate, final String ticket) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadingUtil.getInstance().hideLoading();
                delegate.loginSuccess(ticket);
                finishLogin();
            }
        });
    }


    private void reportLoginFailed(String info) {
        DfgaUtil.getInstance().logLoginFailed(info);
    }

    private void reportNetRequestFailed(String url, String info) {
        DfgaUtil.getInstance().logNetRequestFailed(url, info);
    }

    private void reportCancelLogin() {
        DfgaUtil.getInstance().logCancelLogin();
    }

    private void finishLogin() {
        loading = false;
        // Returning early when no start time was set keeps the paths without fast login from
        // logging a duration, and resetting to zero makes each attempt log once. Example: a start
        // at 1000 ms and an end at 4500 ms logs 3500.
        if (loginStartTime == 0)
            return;
        //登录结束
        DfgaUtil.getInstance().logDuration(System.currentTimeMillis() - loginStartTime);
        loginStartTime = 0;
    }

    private void reportFastLoginSuccess() {
        DfgaUtil.getInstance().logFastLoginSuccess();
    }

    private void reportLoginSuccess() {
        DfgaUtil.getInstance().logLoginSuccess();
    }

    private void startLoading() {
        loading = true;
        DfgaUtil.getInstance().logPageView();
    }

    public void reportOtherLoginClicked() {
        DfgaUtil.getInstance().logOtherBtnClicked();
    }

    /**
     * 关闭并销毁界面
     */
    @Override
    public void finish() {
        // Closes whatever account activity TempUtil currently holds; nothing happens when none is
        // held.
        Activity accountActivity = TempUtil.getInstance().getAccountActivity();
        if (accountActivity != null) {
            accountActivity.finish();
        }
    }

    /**
     * 获取微信api
     *
     * @return
     */
    @Override
    public IWXAPI getWXAPI() {
        return WXUtils.getInstance().getAPI();
    }

    /**
     * 初始化账号sdk
     *
     * @param context
     * @param appId   游戏id
     * @param config  {@link AccountSDKConfig}
     */
    @Override
    public void init(Context context, String appId, AccountSDKConfig config) {
        // A null context throws before initialized is reset, so an earlier successful init stays
        // in effect.
        if (context == null) {
            throw new RuntimeException("AccountSdk init error,info: context 为空");
        }
        initialized = false;
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("AccountSdk init error,info: appId 为空");
        }
        checkConfig(config);
        this.appId = appId;
        // WeChat is registered only when a wxAppId is set; WXLoginHelper checks the same field
        // before offering WeChat login.
        if (!TextUtils.isEmpty(config.wxAppId)) {
            WXUtils.getInstance().regToWx(context, config.wxAppId);
        }
        // Stored in TempUtil, where startLogin and WXLoginHelper read it back.
        TempUtil.getInstance().setAccountSDKConfig(config);
        initDfga(context, config);
        String fastLoginAppId = config.fastLoginAppId;
        String fastLoginkey = config.fastLoginKey;
        // This is the same both-fields test used in startLogin, so fast login is initialised
        // exactly when it will be attempted.
        if (!TextUtils.isEmpty(fastLoginAppId) && !TextUtils.isEmpty(fastLoginkey)) {
            UniLoginManager.getInstance().init(context, fastLoginAppId, fastLoginkey);
        }
        initialized = true;
    }

    /**
     * 拉起登录页，可能是一键登录页面或者账号密码登录页面
     *
     * @param activity
     * @param delegate
     */
    @Override
    public void login(Activity activity, AccountSDKListener delegate) {
        // In debug mode misuse throws; otherwise the delegate's close runs at once, so the caller
        // is not left waiting.
        if (!initialized) {
            if (debugMode) {
                throw new RuntimeException("AccountSdk init error,info: sdk 未初始化");
            } else {
                delegate.close();
                return;
            }
        }
        if (activity == null) {
            if (debugMode) {
                throw new RuntimeException("AccountSdk init error,info: activity is null");
            } else {
                delegate.close();
                return;
            }
        }
        TempUtil.getInstance().setAccountSDKListener(delegate);
        startLogin(activity, delegate);
    }

    /**
     * 设置是否为debug模式，默认为false
     *
     * @param isDebug
     */
    @Override
    public void setDebug(boolean isDebug) {
        this.debugMode = isDebug;
        PLog.init(isDebug);
    }

    /**
     * 账号中心
     *
     * @param context
     * @param appId
     * @param delegate
     */
    @Override
    public void showUserInfo(Context context, String appId, AccountSDKListener delegate) {
        if (!initialized) {
            if (debugMode) {
                throw new RuntimeException("AccountSdk init error,info: sdk 未初始化");
            } else {
                delegate.close();
                return;
            }
        }
        TempUtil.getInstance().setAccountSDKListener(delegate);
        // The appId saved by init is sent as appId, and this method's own appId argument is sent
        // as the webTicket extra.
        openAccountLogin(context, this.appId, appId);
    }

}
