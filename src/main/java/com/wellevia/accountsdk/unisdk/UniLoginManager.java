/*
 * Drives one-tap login: it initializes the underlying SDK, waits for it on a background poll, then
 * runs the login flow with a cached LoginUiConfig for the auth page. login wraps each request in a
 * LoginFlowListener and calls checkAndInit, which reports success at once if the SDK is already
 * initialized and otherwise calls initSdk. initSdk starts SDK initialization once, polls its state
 * on a worker thread for about three seconds at most, and posts the outcome to the main thread
 * through notifyInitResult. The pending listener, the in-progress flag and the cached UI config
 * live in this singleton and are shared by every call.
 */
package com.wellevia.accountsdk.unisdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.alrinix.ql.EMayHelper;
import cn.alrinix.ql.LoginCallback;
import cn.alrinix.ql.OnCustomListener;
import cn.alrinix.ql.UniSDK;
import cn.alrinix.ql.utils.DeviceUtil;
import cn.alrinix.ql.utils.LoginUiConfig;

import com.wellevia.accountsdk.AccountSDKConfig;
import com.wellevia.accountsdk.utils.NetUtils;
import com.wellevia.accountsdk.utils.PLog;
import com.wellevia.accountsdk.utils.ResUtils;
import com.wellevia.accountsdk.utils.TempUtil;
import com.wellevia.accountsdk.utils.WelleviaDeviceUtil;

/**
 * 统一登录管理类
 */
public class UniLoginManager {

    private static final String TAG = "c";

    /**
     * 初始化超时时长
     */
    private static final long INIT_TIMEOUT_MS = 3000;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile UniLoginManager instance;
    /**
     * Bound to the main looper so init results reach listeners on the UI thread, whichever thread
     * did the polling.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appKey;
    private String appId;
    /**
     * Refreshed from EMayHelper.isInited() on each checkAndInit, and set to true when the poll
     * thread sees the SDK ready.
     */
    private boolean initSuccess = false;
    /**
     * Stops a second initAuth and poll thread from starting while one runs; the poll thread clears
     * it when it ends.
     */
    private boolean initInProgress = false;
    /**
     * Loop flag for the poll thread, reset to true at the start of each run.
     */
    private boolean polling = true;
    /**
     * Holds a single pending listener: a later call overwrites it, so only the most recent caller
     * hears the result, and it is nulled after one notification.
     */
    private InitResultListener resultListener;
    /**
     * Built on the first buildLoginUiConfig call and returned unchanged by every later call.
     */
    private LoginUiConfig uiConfig;
    /**
     * Reset at each login and set when the other-login view closes the auth page, so callers can
     * tell that case apart through isOtherLoginClicked.
     */
    private boolean otherLoginClicked;
    private Runnable initRunnable;

    private UniLoginManager() {

    }

    public static UniLoginManager getInstance() {
        if (null == instance) {
            synchronized (UniLoginManager.class) {
                if (null == instance) {
                    instance = new UniLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the credentials that a later initAuth uses. It starts init with the application
     * context and no listener, so the outcome only updates shared state.
     */
    public void init(Context context, String appId, String appKey) {
        this.appKey = appKey;
        this.appId = appId;
        checkAndInit(context.getApplicationContext(), null);
    }

    /**
     * A null activity is reported through the LoginCallback and ends the request, so callback must
     * not be null.
     */
    public void login(Activity activity, View.OnClickListener listener, LoginCallback callback, UniLoginManager.FailureCallback failureCallback) {
        if (activity == null) {
            callback.onFailed("context is null");
            return;
        }
        otherLoginClicked = false;
        // Each login gets a fresh LoginFlowListener; if init is already running, this listener
        // replaces the pending one.
        checkAndInit(activity, new LoginFlowListener(this, activity, callback, listener, failureCallback));
    }

    public boolean isOtherLoginClicked() {
        return otherLoginClicked;
    }

    /**
     * After the first call the cached config is returned, so the context and listener of later
     * calls are ignored. In particular, the WeChat button stays bound to the first listener.
     */
    LoginUiConfig buildLoginUiConfig(Context context, View.OnClickListener listener) {
        if (uiConfig != null) {
            return uiConfig;
        }

        View authView;
        int pxOffsetY = 0;

        // Supplies the optional logo size; a zero field keeps the layout's own size and the
        // default offsets.
        AccountSDKConfig accountSDKConfig = TempUtil.getInstance().getAccountSDKConfig();

        uiConfig = new LoginUiConfig();
        //移动登录样式
        LoginUiConfig.YiDongLoginConfig iConfig = uiConfig.new YiDongLoginConfig();
        //移动登录授权页
        authView = LayoutInflater.from(context).inflate(ResUtils.getResLayoutId(context, "activity_oauth"), null);
        if (authView != null) {
            //设置自定义布局文件的最小高度
            authView.setMinimumHeight(WelleviaDeviceUtil.getScreenHeight(context));
            iConfig.setAuthView(authView);
            iConfig.setStatusBarColor(0x0FFFFFFF);
            //设置statusbar的文字颜色
            iConfig.setStatusBarLightColor(false);
            iConfig.setNavTextColor(Color.WHITE);
            iConfig.setNavTextSize(17);

            ImageView ivLogo = (ImageView) authView.findViewById(ResUtils.getResViewId(context, "oauth_logo"));
            LinearLayout.LayoutParams logLp = (LinearLayout.LayoutParams) ivLogo.getLayoutParams();

            // Logo width and height are in dp and converted to px, but the offset uses the raw dp
            // height. For example, a height of 80 gives 220 + 80 - 27 = 273 for the number field.
            if (accountSDKConfig.fastLogoWidth != 0) {
                logLp.width = WelleviaDeviceUtil.dip2px(context, accountSDKConfig.fastLogoWidth);
            }
            if (accountSDKConfig.fastLogoHeight != 0) {
                logLp.height = WelleviaDeviceUtil.dip2px(context, accountSDKConfig.fastLogoHeight);
                //号码偏移量: 220 + logo高度 - 27
                pxOffsetY = 220 + accountSDKConfig.fastLogoHeight - 27;
            }
            ivLogo.requestLayout();

            iConfig.setNumberColor(0xFF333333);
            iConfig.setNumberSize(24);
            // With no logo height the number field sits at 220.
            iConfig.setNumFieldOffsetY(accountSDKConfig.fastLogoHeight != 0 ? pxOffsetY : 220);

            // The button offset is derived the same way from 290: a height of 80 gives 343. The
            // gap between number and button therefore stays 70 whatever the logo height.
            if (accountSDKConfig.fastLogoHeight != 0) {
                pxOffsetY = 290 + accountSDKConfig.fastLogoHeight - 27;
            }
            iConfig.setLogBtnText("\u4e00\u952e\u767b\u5f55");
            iConfig.setLogBtnTextColor(Color.WHITE);
            iConfig.setLogBtnImgPath("wmac_bg_login_button");
            iConfig.setLogBtnSize(17);
            iConfig.setLogBtnWidth(321);
            iConfig.setLogBtnHeight(50);
            iConfig.setLogBtnOffsetY(accountSDKConfig.fastLogoHeight != 0 ? pxOffsetY : 290);

            // Marks the other-login choice before closing the auth page, so the flag is already
            // set when the login result arrives.
            authView.findViewById(ResUtils.getResViewId(context, "other_login")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otherLoginClicked = true;
                    UniSDK.getInstance().closeAuthActivity();
                }
            });
            View viewOauthBack = authView.findViewById(ResUtils.getResViewId(context, "oauth_back"));
            // Only when the SIM operator string equals the value checked here does the back view
            // get a close handler registered through UniSDK.
            String operator = DeviceUtil.getSimOperator(context);
            if (operator.equals("CMCC")) {
                UniSDK.getInstance().addOnCustomClickListener(viewOauthBack, new OnCustomListener() {
                    @Override
                    public void onClick(View view) {
                        UniSDK.getInstance().closeAuthActivity();
                    }
                });
            }
        }

        // These privacy settings sit outside the authView check, so they are applied in every
        // case.
        iConfig.setUncheckedImgPath("umcsdk_uncheck_image");
        iConfig.setCheckedImgPath("umcsdk_check_image");
        iConfig.setCheckBoxImgPathSize(0);
        iConfig.setPrivacyState(true);

        iConfig.setPrivacyTextSize(12);

        iConfig.setPrivacyOffsetY_B(35);
        iConfig.setPrivacyMargin(22);

        uiConfig.setYiDongLoginConfig(iConfig);

        //联通登录样式
        LoginUiConfig.LianTongLoginConfig lianTongLoginConfig = uiConfig.new LianTongLoginConfig();
        // LianTong sizes are given in px, converted here from 321x50 dp and a 40 dp offset,
        // whereas the YiDong numbers above are passed unconverted.
        lianTongLoginConfig.setShowProtocolBox(false);
        lianTongLoginConfig.setLoginButtonText("\u4e00\u952e\u767b\u5f55");
        lianTongLoginConfig.setLoginButtonWidth(DeviceUtil.dipTopx(context, 321));
        lianTongLoginConfig.setLoginButtonHeight(DeviceUtil.dipTopx(context, 50));
        lianTongLoginConfig.setProtocolCheckRes(ResUtils.getDrawableId(context, "wmac_bg_login_button"));
        lianTongLoginConfig.setProtocolUnCheckRes(ResUtils.getDrawableId(context, "wmac_bg_login_button"));
        lianTongLoginConfig.setOffsetY(DeviceUtil.dipTopx(context, 40));
        uiConfig.setLianTongLoginConfig(lianTongLoginConfig);

        LoginUiConfig.DianXinLoginConfig dianXinConfig = uiConfig.new DianXinLoginConfig();
        // The DianXin dialog is 1000 high, as wide as the screen and anchored to the bottom.
        dianXinConfig.setDialogHeight(1000);
        dianXinConfig.setDialogWidth(DeviceUtil.getScreenWidth(context));
        dianXinConfig.setLocation(Gravity.BOTTOM);

        uiConfig.setDianXinLoginConfig(dianXinConfig);

        // Two custom agreements are shown on the auth page, each with its own text color.
        uiConfig.setProtocolID1("custom_protocol_1");
        uiConfig.setProtocolName1("《示例账号用户协议》");
        uiConfig.setProtocolUrl1("https://safestatic.games.vendor.example/account/m/agreement-account.html");
        uiConfig.setProtocolID2("custom_protocol_2");
        uiConfig.setProtocolName2("《示例账号个人信息保护声明》");
        uiConfig.setProtocolUrl2("https://safestatic.vendor.example/account/m/agreement-privacy-policy.html");
        uiConfig.setProtocolTextColor1(0xFFB8B8B8);
        uiConfig.setProtocolTextColor2(0xFF999999);

        // Binds after the config is filled, on the same inflated auth view.
        bindWeChatButton(context, authView, listener);

        return uiConfig;
    }

    /**
     * Posts the outcome to the main thread: result 1 means success and anything else means
     * failure. The listener is checked again inside the Runnable because it may have been cleared
     * by the time it runs. It is nulled after firing, so each pending listener is told at most
     * once.
     */
    private void notifyInitResult(final int result) {
        if (resultListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resultListener != null) {
                        if (result == 1) {
                            resultListener.onSuccess();
                        } else {
                            resultListener.onFailed();
                        }
                        resultListener = null;
                    }
                }
            });
        }
    }

    /**
     * Registers the caller's click listener on each listed view id through UniSDK's custom-click
     * hook. It skips ids missing from the layout and skips a null listener.
     */
    private void bindWeChatButton(Context context, View authView, View.OnClickListener listener) {
        String[] ids = new String[]{"btn_wx"};
        for (int i = 0; i < ids.length; i++) {
            final View view = authView.findViewById(ResUtils.getResViewId(context, ids[i]));
            if (view != null && listener != null) {
                UniSDK.getInstance().addOnCustomClickListener(view, new OnCustomListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onClick(view);
                    }
                });
            }
        }
    }

    /**
     * When the SDK already reports itself initialized, the listener fires synchronously on the
     * caller's thread; otherwise initSdk takes over.
     */
    private void checkAndInit(Context context, InitResultListener listener) {
        initSuccess = EMayHelper.isInited();
        if (initSuccess) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            initSdk(context, listener);
        }
    }

    /**
     * The listener is stored before any check, so a poll already running will report to it.
     */
    private void initSdk(Context context, InitResultListener listener) {
        resultListener = listener;
        //先判断网络是否通
        boolean checkNet = NetUtils.checkNet(context);
        // With no network, the failure is reported synchronously and the listener cleared, without
        // starting init.
        if (!checkNet) {
            if (resultListener != null) {
                resultListener.onFailed();
                resultListener = null;
            }
            return;
        }
        // A call made while init is running only swaps the listener; the poll thread already
        // started reports to the new one.
        if (initInProgress) {
            return;
        }
        // initAuth and the in-progress flag both happen on the calling thread, before the poll
        // thread exists.
        UniSDK.getInstance().initAuth(context, appId, appKey);
        initInProgress = true;
        // The start time is taken before the worker starts, so the timeout counts from initAuth.
        final long startTime = System.currentTimeMillis();
        ThreadPoolExecutorFactory.execute2(initRunnable = new Runnable() {
            @Override
            public void run() {
                polling = true;
                int result = 0;
                boolean inited = false;
                // Checks every 100 ms and stops when the SDK is initialized or once more than 3000
                // ms have passed. Init seen at about 400 ms ends the loop after a further 50 ms
                // wait. An SDK that never initializes ends it on the first check past 3000 ms,
                // about 3100 ms in, with inited false. If both happen in one pass, inited still
                // yields success.
                while (polling) {
                    try {
                        Thread.sleep(100l);
                        inited = EMayHelper.isInited();
                        if (System.currentTimeMillis() - startTime > INIT_TIMEOUT_MS) {
                            PLog.i(TAG, "init timeout");
                            polling = false;
                        }
                        if (inited) {
                            polling = false;
                            Thread.sleep(50l);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (inited) {
                    initSuccess = true;
                    result = 1;
                    PLog.i(TAG, "init success");
                }
                // Cleared before the result is posted, so a listener that starts a new login can
                // begin a fresh init.
                initInProgress = false;
                notifyInitResult(result);
            }
        });
    }

    /**
     * Links init to the login flow; each notification calls exactly one of these two methods.
     */
    interface InitResultListener {
        void onFailed();

        void onSuccess();
    }

    /**
     * Public hook through which login reports an init failure to the caller.
     */
    public interface FailureCallback {
        void onFailed();
    }
}
