/*
 * Adds load tracking and error handling to the web container: loadUrl records the requested URL
 * and loads it only when the network is up, and the WebView and Chrome clients report progress and
 * failures. Each detected failure goes through showLoadError, which sets loadFailed, shows the
 * error view and logs the URL. After a page finishes, the WebView is shown again after a short
 * delay unless a failure was flagged. The error view's retry and back actions arrive through
 * onReload and onBack.
 */
package com.wellevia.accountsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.wellevia.accountsdk.utils.DfgaUtil;
import com.wellevia.accountsdk.utils.NetUtils;
import com.wellevia.accountsdk.utils.PLog;

public class Brower extends AbstractBrower {

    public interface BrowerListener {
        void onBack();
    }

    private BrowerListener listener;
    /**
     * Last URL passed to loadUrl, kept for retries and as the fallback URL when reporting errors.
     */
    private String url;
    /**
     * Set by showLoadError and cleared when a page starts or a retry runs; read by the delayed
     * check after a page finishes.
     */
    private boolean loadFailed = false;

    public Brower(Context context) {
        this(context, null);
    }

    public Brower(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Brower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void onPageStart() {
        loadFailed = false;
    }

    private void reportLoadError(String errCode) {
        String currentUrlInternal = getCurrentUrl();
        // Prefers the current history entry and falls back to the last requested URL when there is
        // none.
        String currentUrl = !TextUtils.isEmpty(currentUrlInternal) ? currentUrlInternal : url;
        PLog.d("Brower", "showErrorImage url is " + currentUrl + "   msg is " + errCode);
        DfgaUtil.getInstance().logUrlLoadFail(currentUrl, errCode);
    }

    private void reloadPage() {
        if (!TextUtils.isEmpty(url)) {
            // Posted to the view's message queue, so the retry runs after the current event
            // finishes; nothing happens if no URL was ever loaded.
            post(new Runnable() {
                @Override
                public void run() {
                    loadFailed = false;
                    boolean isNetOk = NetUtils.checkNet(getContext());
                    if (!isNetOk) {
                        showError(-1);
                        reportLoadError("无网络");
                    } else {
                        // With a current history entry the WebView reloads it; otherwise the saved
                        // URL is loaded anew.
                        String url = getCurrentUrl();
                        if (!TextUtils.isEmpty(url)) {
                            Brower.super.reload();
                        } else if (!TextUtils.isEmpty(Brower.this.url)) {
                            loadUrl(Brower.this.url);
                        }
                    }
                }
            });
        }
    }

    private void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                PLog.d("[" + consoleMessage.messageLevel().name() + ":"
                        + consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + ")]"
                        + consoleMessage.message());

                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                PLog.d("url: " + url + ", message: " + message);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                PLog.d("url: " + url + ", message: " + message);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                PLog.v("progress: " + newProgress);
                setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 检查页面加载是否异常，6.0以上系统才有onReceivedError方法，需要特殊处理
                if (Build.VERSION.SDK_INT < 23) {
                    PLog.i("title = " + title);
                    // A title containing 404, 500 or Error, or equal to the fixed Chinese
                    // not-found title, counts as a failed load.
                    if (title.contains("404") || title.contains("500") || title.contains("Error")
                            || title.equals("找不到网页")) {
                        showLoadError("judge by title:" + title);
                    }
                }
            }
        });
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new BrowerWebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Schedules the delayed check that reveals the page unless an error was flagged.
                checkLoadException();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Clears loadFailed, so an error from an earlier page does not block showing this
                // one.
                onPageStart();
                PLog.d("Brower", "onPageStarted " + url);
                DfgaUtil.getInstance().logUrlLoadStart(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                if (Build.VERSION.SDK_INT >= 23) {
                    int errorCode = error.getErrorCode();
                    CharSequence description = error.getDescription();
                    String failUrl = request.getUrl().toString();

                    // only host lookup (except the bridge probe), connect, timeout and proxy auth errors are shown
                    if ((errorCode != -2 || "https://__bridge_loaded__/".equals(failUrl))
                            && errorCode != -6 && errorCode != -8 && errorCode != -5) {
                        // Other codes, and host-lookup failures for the bridge probe URL, return
                        // without flagging a failure.
                        return;
                    }
                    showLoadError(description.toString());
                } else {
                    // Without per-request error details, a failure is shown only when the device
                    // has no network.
                    if (NetUtils.checkNet(getContext())) {
                        return;
                    }
                    showLoadError("无网络");
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (Build.VERSION.SDK_INT >= 21) {
                    int statusCode = errorResponse.getStatusCode();
                    PLog.e("statusCode == " + statusCode);
                    // Integer division groups the status by class: 302 gives 3 and is ignored,
                    // while 404 gives 4 and 503 gives 5, and both show the error view.
                    if (statusCode / 100 <= 3) {
                        return;
                    }
                    PLog.e("url = " + request.getUrl().toString());
                    showLoadError("errorResponse" + " mReasonPhrase:" + errorResponse.getReasonPhrase());
                } else {
                    if (NetUtils.checkNet(getContext())) {
                        return;
                    }
                    showLoadError("无网络");
                }
            }
        });
    }

    @Override
    public void onReload() {
        PLog.d("onReload: " + url);
        reloadPage();
    }

    @Override
    public void loadUrl(String url) {
        // Stored before the network check, so a retry can still load the URL after an offline
        // first attempt.
        this.url = url;
        boolean isNetOk = NetUtils.checkNet(getContext());
        PLog.d("url = " + url + ", isNetOk = " + isNetOk);
        if (isNetOk) {
            super.loadUrl(url);
        } else {
            showLoadError("无网络");
        }
    }

    @Override
    public void onBack() {
        boolean canBack = goBack();
        // With no history left the listener decides, and AccountLoginView treats that as closing
        // the flow.
        if (!canBack) {
            notifyBack();
        } else {
            // After stepping back, a WebView hidden by the error view is made visible again 50 ms
            // later.
            if (getWebView().getVisibility() == View.VISIBLE) {
                return;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWebView().setVisibility(View.VISIBLE);
                }
            }, 50);
        }
    }

    public void showLoadError(String msg) {
        loadFailed = true;
        // The flag is set first, so a checkLoadException run that is already scheduled sees the
        // failure and keeps the error view.
        super.showError(-1);
        reportLoadError(msg);
    }

    @Override
    void initClients() {
        setupWebViewClient();
        setupChromeClient();
    }

    public void notifyBack() {
        if (listener != null) {
            listener.onBack();
        }
    }

    public void checkLoadException() {
        PLog.d("isLoadException = " + loadFailed);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // 200 ms after a page finishes, the WebView is revealed only if no failure was
                // flagged in the meantime and it has not been removed.
                if (!loadFailed && webView != null) {
                    Brower.super.showWebView();
                }
            }
        }, 200);
    }

    public void setOnBrowerListener(BrowerListener listener) {
        this.listener = listener;
    }
}
