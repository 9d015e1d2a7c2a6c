package com.wellevia.accountsdk.jsbridge;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.wellevia.accountsdk.callback.TicketCallback;

/**
 * The bridge between the account web page and the SDK. The page calls
 * {@code window.accountsdk.postMessage(json)} with a message such as
 * {@code {"funcname":"login_result","data":{"ticket":"..."}}} or
 * {@code {"funcname":"upload_event","data":{...}}}; each message goes to the callback on the main
 * thread, only while the WebView shows a page of the account page's origin.
 */
public class JsBridgeManager {

    public static final String BRIDGE_NAME = "accountsdk";

    private static final JsBridgeManager INSTANCE = new JsBridgeManager();

    public static JsBridgeManager getInstance() {
        return INSTANCE;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void register(WebView webView, View host, String origin, TicketCallback callback) {
        webView.addJavascriptInterface(new Bridge(webView, host, origin, callback), BRIDGE_NAME);
    }

    public static class Bridge {
        private final WebView webView;
        private final View host;
        private final String origin;
        private final TicketCallback callback;

        Bridge(WebView webView, View host, String origin, TicketCallback callback) {
            this.webView = webView;
            this.host = host;
            this.origin = origin;
            this.callback = callback;
        }

        @JavascriptInterface
        public void postMessage(String message) {
            host.post(() -> {
                // A page reached from the account page by a link may call the bridge too.
                Uri page = Uri.parse(String.valueOf(webView.getUrl()));
                if (origin.equals(page.getScheme() + "://" + page.getAuthority())) {
                    callback.onTicket(message);
                }
            });
        }
    }
}
