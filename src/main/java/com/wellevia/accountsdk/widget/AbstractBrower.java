/*
 * Builds a web container view: a white content layout holding a bridge-enabled WebView, an error
 * view stacked over it and a thin horizontal progress bar on top. Subclasses install the WebView
 * clients through initClients, which the constructor chain reaches through initView. Switching
 * between page and error is done by toggling visibility: showError hides the page and shows the
 * error view, and showWebView reverses it. Once removeWebView nulls the WebView, the loading and
 * navigation methods return without doing anything.
 */
package com.wellevia.accountsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.wellevia.accountsdk.jsbridge.BridgeWebView;
import com.wellevia.accountsdk.utils.PLog;
import com.wellevia.accountsdk.utils.WelleviaDeviceUtil;

public abstract class AbstractBrower extends RelativeLayout implements ErrorView.NavigationCallback {
    /**
     * Null after removeWebView; each method here that calls into it checks for that first.
     */
    protected WebView webView;
    /**
     * Added after the WebView in the same parent, so making it visible covers the page.
     */
    public ErrorView errorView;

    private RelativeLayout contentLayout;
    private RelativeLayout.LayoutParams fillLayoutParams;
    private RelativeLayout.LayoutParams rootLayoutParams;
    private ProgressBar progressBar;
    private static final int PROGRESS_HEIGHT_DP = 45;

    public AbstractBrower(Context context) {
        this(context, null);
    }

    public AbstractBrower(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * initView runs inside this constructor, so a subclass's initClients executes before that
     * subclass's own field initializers; implementations should rely only on fields set here.
     */
    public AbstractBrower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void showError(int errorCode) {
        if (webView == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the WebView laid out at full size behind the error
        // view.
        webView.setVisibility(INVISIBLE);
        errorView.show(errorCode, true);
    }

    protected void initView(Context context) {
        {
            contentLayout = new RelativeLayout(context);

            rootLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            contentLayout.setLayoutParams(rootLayoutParams);
            contentLayout.setBackgroundColor(Color.WHITE);

            addView(contentLayout);
        }

        webView = new BridgeWebView(context);
        // One LayoutParams instance is shared by the WebView and the error view, so both fill the
        // content layout centered, and changing it affects both.
        fillLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fillLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        contentLayout.addView(webView, fillLayoutParams);

        errorView = new ErrorView(context);
        errorView.setNavigationCallback(this);
        contentLayout.addView(errorView, fillLayoutParams);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        
        // 主动设置horizontal进度条
        try {
            progressBar.setProgressDrawable(DrawableUtil.createColorDrawable("#f1383a"));
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
        } 
        // Two density-independent pixels high, converted to pixels for the current screen; it is
        // added last, so it draws over the page.
        int progressBarHeight = WelleviaDeviceUtil.dip2px(context, 2.0F);
        contentLayout.addView(progressBar, LayoutParams.MATCH_PARENT, progressBarHeight);

        // Runs last, so subclass clients attach to a WebView that is already placed in the layout.
        initClients();
    }

    public void loadUrl(String url) {
        if (webView == null)
            return;
        showWebView();
        webView.loadUrl(url);
    }

    public void removeWebView() {
        if (webView != null) {
            // After detaching and nulling, later calls to loadUrl, reload or goBack return without
            // effect.
            contentLayout.removeView(webView);
            webView = null;
        }
    }

    public void retry() {
        errorView.reset();
    }

    protected boolean goBack() {
        if (webView == null) {
            return false;
        }
        // Returns whether a history step was taken, so callers can fall back to their own back
        // handling when it is false.
        boolean canGoBack = webView.canGoBack();
        if (canGoBack)
            webView.goBack();

        return canGoBack;
    }

    protected void reload() {
        if (webView == null) {
            return;
        }

        webView.reload();
    }

    abstract void initClients();

    protected String getCurrentUrl() {
        if (webView == null) {
            return null;
        }
        String result = null;
        // Reads the URL of the current history entry instead of calling WebView.getUrl; returns
        // null when there is no WebView, no list or no current entry.
        WebBackForwardList list = webView.copyBackForwardList();
        if (list != null) {
            PLog.d("size = " + list.getSize() + ", index = " + list.getCurrentIndex());
            WebHistoryItem item = list.getCurrentItem();
            if (item != null) {
                String title = item.getTitle();
                String originUrl = item.getOriginalUrl();
                String url = item.getUrl();
                PLog.d("title = " + title + ", originUrl = " + originUrl + ", url = " + url);
                result = url;
            }
        }
        PLog.d("result = " + result);
        return result;
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isErrorShown() {
        return errorView.getVisibility() == View.VISIBLE;
    }

    protected void showWebView() {
        if (webView == null) {
            return;
        }
        webView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    protected void onReady() {
    }

    public void setProgress(int progress) {
        PLog.d("setProgress", "progress:" + progress);
        if (progressBar == null) {
            return;
        }
        // At 100 or above the bar hides; below that it shows the value, e.g. 40 shows a bar 40
        // percent full, and a later 100 removes it.
        if (progress >= 100) {
            progressBar.setVisibility(GONE);
        } else {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(progress);
        }
    }
}
