/*
 * Runs a web-based account login inside a Brower view: startLogin picks one of three entry URLs,
 * wires a JS bridge callback and loads the page. Results come back over the bridge as messages. A
 * login result hands the ticket to the SDK listener and closes the flow, and event messages are
 * forwarded to logging. A broadcast receiver, registered while the view is attached to a window,
 * lets a WeChat code that arrives later load the WeChat OAuth page in the same WebView.
 */
package com.wellevia.accountsdk.widget;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellevia.accountsdk.AccountSDKListener;
import com.wellevia.accountsdk.callback.CloseListener;
import com.wellevia.accountsdk.callback.TicketCallback;
import com.wellevia.accountsdk.core.BroadcastAccount;
import com.wellevia.accountsdk.jsbridge.JsBridgeManager;
import com.wellevia.accountsdk.models.BaseInfo;
import com.wellevia.accountsdk.models.EventInfo;
import com.wellevia.accountsdk.models.LoginResultInfo;
import com.wellevia.accountsdk.utils.LogUtil;
import com.wellevia.accountsdk.utils.PLog;
import com.wellevia.accountsdk.utils.TempUtil;
import com.wellevia.accountsdk.utils.WXUtils;
import com.wellevia.accountsdk.utils.WelleviaDeviceUtil;

import java.util.HashMap;

public class AccountLoginView extends FrameLayout {

    private final String baseScheme = "https://";

    private final String loginScheme = "https://";
    private final String loginPath = "account.vendor.example/login";
    private final String loginHost = "account.vendor.example";
    private final String accountHost = "account.vendor.example";

    // value of Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int RECEIVER_NOT_EXPORTED = 0x4;

    private Brower brower;
    private String loginUrl;
    private String scheme;

    private BroadcastAccountWeb ticketReceiver;
    /**
     * Guards against registering or unregistering the receiver twice across repeated attach and
     * detach.
     */
    private boolean receiverRegistered;

    private TicketCallback jsCallback;

    private CloseListener closeCallback;
    private AccountSDKListener sdkListener;

    private String appId;
    private String wechatCode;

    public AccountLoginView(Context context) {
        super(context);
    }

    public AccountLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void buildTicketUrl(String ticket) {
        loginUrl = scheme + "account.vendor.example"
                + "?" + buildCommonParams()
                + "&ticket=" + ticket;
    }

    private String appendUserAgent(String originalUA) {
        // Appends tab-separated name/value pairs to the WebView's own user agent: the original UA,
        // then a tab and sdkname/accountsdk, and so on through osversion.
        StringBuilder builder = new StringBuilder(originalUA);
        builder.append("\t").append("sdkname").append("/").append("accountsdk")
                .append("\t").append("sdkversion").append("/").append("1.4.0")
                .append("\t").append("os").append("/").append("2")
                .append("\t").append("appversion").append("/").append(WelleviaDeviceUtil.getAppVersion(getContext()))
                .append("\t").append("packagename").append("/").append(WelleviaDeviceUtil.getPackageName(getContext()))
                .append("\t").append("osversion").append("/").append(WelleviaDeviceUtil.getOsReleaseVersion());
        return builder.toString();
    }

    private boolean isLoginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.equals(baseScheme + loginHost)
                || url.startsWith(baseScheme + loginPath)
                || url.equals(loginScheme + loginHost)
                || url.startsWith(loginScheme + loginPath);
    }

    private String buildCommonParams() {
        // Example: appId a1 with no device id yields
        // appId=a1&appUA=androidapp&sdkVersion=1.4.0&appVersion=<app version>; a non-empty device
        // id adds &deviceId=... at the end.
        StringBuilder builder = new StringBuilder("appId=").append(appId);
        builder.append("&appUA=androidapp")
                .append("&sdkVersion=").append("1.4.0")
                .append("&appVersion=").append(WelleviaDeviceUtil.getAppVersion(getContext()));

        String deviceId = TempUtil.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            builder.append("&deviceId=").append(deviceId);
        }

        return builder.toString();
    }

    private void buildLoginUrl() {
        loginUrl = scheme + "account.vendor.example/login?" + buildCommonParams();
    }

    private void buildWechatLoginUrl() {
        // The code is URL-encoded, and this path sends fromType=app, while the broadcast receiver
        // sends fromType=h5.
        loginUrl = scheme + "account.vendor.example/login/oauth2/code/wechat?"
                + buildCommonParams() + "&code=" + Uri.encode(wechatCode) + "&fromType=app";
    }

    private void initJsCallback() {
        jsCallback = new TicketCallback() {
            @Override
            public void onTicket(String message) {
                PLog.d("accountsdk", "onJsAction: " + message);
                // Each bridge message is parsed to read a function name; only login_result and
                // upload_event are acted on, and any other name is ignored.
                BaseInfo baseInfo = new BaseInfo(message);
                if ("login_result".equals(baseInfo.getFuncName())) {
                    LoginResultInfo loginResultInfo = new LoginResultInfo(baseInfo);
                    PLog.d("accountsdk", "ticket" + loginResultInfo.getTicket());
                    // Without a listener the ticket is dropped: no success event is uploaded and
                    // the view stays open.
                    if (sdkListener == null) {
                        return;
                    }
                    LogUtil.uploadEvent("login_success", new HashMap<>());
                    sdkListener.loginSuccess(loginResultInfo.getTicket());
                    // Closing the host here skips sdkListener.close, which only close() calls.
                    if (closeCallback != null) {
                        closeCallback.close();
                    }
                } else if ("upload_event".equals(baseInfo.getFuncName())) {
                    EventInfo eventInfo = new EventInfo(baseInfo);
                    LogUtil.uploadEvent(eventInfo.getEvent(), eventInfo.getPropertiesMap());
                }
            }
        };
    }

    private void initCookies() {
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Only the plain login path clears session cookies, so that page starts without a prior
        // session while persistent cookies remain.
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    private void initWebView() {
        brower = new Brower(getContext());
        brower.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(brower);

        PLog.i("initView", "setupWebView");

        // setup UA
        String ua = brower.getWebView().getSettings().getUserAgentString();
        brower.getWebView().getSettings().setUserAgentString(appendUserAgent(ua));

        // zoom controls and viewport
        brower.getWebView().getSettings().setBuiltInZoomControls(false);
        brower.getWebView().getSettings().setDisplayZoomControls(false);
        brower.getWebView().getSettings().setUseWideViewPort(true);

        // file access, cache, storage and JS
        brower.getWebView().getSettings().setAllowFileAccess(true);
        brower.getWebView().getSettings().setAppCacheEnabled(true);
        brower.getWebView().getSettings().setDomStorageEnabled(true);
        brower.getWebView().getSettings().setDatabaseEnabled(true);
        brower.getWebView().getSettings().setJavaScriptEnabled(true);

        // Open new window
        brower.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // set up text zoom
        brower.getWebView().getSettings().setTextZoom(100);

        // set up content
        brower.getWebView().getSettings().setLoadWithOverviewMode(true);

        // setup mixed content, API 21+
        if (Build.VERSION.SDK_INT >= 21) {
            brower.getWebView().getSettings().setMixedContentMode(2);
        }

        // When the error view's back finds no history left, the whole login flow ends.
        brower.setOnBrowerListener(new Brower.BrowerListener() {
            @Override
            public void onBack() {
                close();
            }
        });

        // Needs jsCallback already built, which is why startLogin calls initJsCallback before this
        // method.
        JsBridgeManager.getInstance().register(brower.getWebView(), this, loginScheme + accountHost, jsCallback);
    }

    public void close() {
        // Acts only once: brower is nulled here, so a repeated call notifies the listeners only
        // the first time.
        if (brower != null) {
            brower.removeWebView();
            brower = null;
            if (sdkListener != null) {
                sdkListener.close();
            }
            if (closeCallback != null) {
                closeCallback.close();
            }
        }
    }

    public void setCloseCallback(CloseListener closeCallback) {
        this.closeCallback = closeCallback;
    }

    public void startLogin(String appId, String ticket,
                           String wechatCode, AccountSDKListener listener) {
        this.appId = appId;
        sdkListener = listener;
        this.wechatCode = wechatCode;
        this.scheme = loginScheme;
        // Created here and not in the constructor, so startLogin must run before the view is
        // attached, when onAttachedToWindow registers it.
        this.ticketReceiver = new BroadcastAccountWeb();

        // A WeChat code wins over a ticket, and with neither the plain login page is used; e.g. an
        // empty code with ticket T builds the ticket URL.
        if (!TextUtils.isEmpty(wechatCode)) {
            buildWechatLoginUrl();
        } else if (TextUtils.isEmpty(ticket)) {
            initCookies();
            buildLoginUrl();
        } else {
            buildTicketUrl(ticket);
        }

        initJsCallback();
        initWebView();
        brower.loadUrl(loginUrl);
    }

    public boolean handleBack() {
        if (brower == null || brower.getWebView() == null) {
            return false;
        }

        // On the login page back closes the flow; elsewhere it steps back in web history, and it
        // returns false only when there is no history, leaving back to the activity.
        if (isLoginUrl(brower.getWebView().getUrl())) {
            close();
            return true;
        } else {
            if (brower.getWebView().canGoBack()) {
                brower.getWebView().goBack();
                return true;
            } else {
                return false;
            }
        }
    }

    public void loginWithWechat() {
        WXUtils.getInstance().wechatLogin();
    }

    public Brower getBrower() {
        return brower;
    }

    public WebView getWebview() {
        // Null after close, since close clears brower.
        return null == brower ? null : brower.getWebView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("wellevia.account.ticket");
            // Below 33 the receiver is local, so only this app's sender reaches it.
            if (Build.VERSION.SDK_INT >= 33) {
                getContext().registerReceiver(ticketReceiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(ticketReceiver, filter);
            }
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            if (Build.VERSION.SDK_INT >= 33) {
                // Unregisters through the same mechanism used at registration, because both
                // methods test the same API level.
                getContext().unregisterReceiver(ticketReceiver);
            } else {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(ticketReceiver);
            }
            receiverRegistered = false;
        }
    }

    public class BroadcastAccountWeb extends BroadcastAccount {

        @Override
        public void onTicketReceived(String code) {
            // Ignored when the code is empty or when close has already nulled brower.
            if (TextUtils.isEmpty(code) || brower == null) {
                return;
            }
            // Unlike the startup WeChat URL, this one carries only appId and the encoded code,
            // without the other common parameters.
            brower.loadUrl(scheme + "account.vendor.example/login/oauth2/code/wechat?"
                    + "appId=" + appId + "&code=" + Uri.encode(code) + "&fromType=h5");
        }

    }

}
