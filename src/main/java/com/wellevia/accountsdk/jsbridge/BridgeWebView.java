package com.wellevia.accountsdk.jsbridge;

import android.content.Context;
import android.webkit.WebView;

/**
 * The account page's WebView; JsBridgeManager adds the bridge the page calls.
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }
}
