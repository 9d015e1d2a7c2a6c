package com.wellevia.accountsdk.jsbridge;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.wellevia.accountsdk.callback.TicketCallback;

/**
 * The bridge between the account web page and the SDK. The page calls
 * {@code window.accountsdk.postMessage(json)} with a message such as
 * {@code {"funcname":"login_result","data":{"ticket":"..."}}} or
 * {@code {"funcname":"upload_event","data":{...}}}; each message goes to the callback on the main
 * thread.
 */
public class JsBridgeManager {

    public static final String BRIDGE_NAME = "accountsdk";

    private static final JsBridgeManager INSTANCE = new JsBridgeManager();

    public static JsBridgeManager getInstance() {
        return INSTANCE;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void register(WebView webView, View host, TicketCallback callback) {
        webView.addJavascriptInterface(new Bridge(host, callback), BRIDGE_NAME);
    }

    public static class Bridge {
        private final View host;
        private final TicketCallback callback;

        Bridge(View host, TicketCallback callback) {
            this.host = host;
            this.callback = callback;
        }

        @JavascriptInterface
        public void postMessage(String message) {
            host.post(() -> callback.onTicket(message));
        }
    }
}
