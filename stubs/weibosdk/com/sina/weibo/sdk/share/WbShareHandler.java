// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves with this API. Weibo
// sharing is a service of the Weibo app, which is not on this machine: the stand-in reports Weibo
// as not installed and every share as failed. Written from the app's callers only.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    /** Without the Weibo app no share is sent, so none returns a result. */
    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
    }

    /** A result that reaches here did not come from a Weibo share, so it counts as failed. */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        callback.onWbShareFail();
    }
}
