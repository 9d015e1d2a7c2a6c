package com.wellevia.accountsdk.widget;

import android.webkit.WebViewClient;

/**
 * The account page's client: links open inside the page's own WebView.
 */
public class BrowerWebViewClient extends WebViewClient {
}
