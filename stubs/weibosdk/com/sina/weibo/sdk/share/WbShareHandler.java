// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves with this API. Weibo
// sharing is a service of the Weibo app, which is not on this machine: the stand-in reports Weibo
// as not installed and every share as failed. Written from the app's callers only.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    /**
     * Without the Weibo app no share is sent: the sharing activity gets a cancelled Weibo result
     * back, as its onActivityResult would, and the app hands it to doResultIntent.
     */
    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        Intent result = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY");
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, 0, Activity.RESULT_CANCELED, result);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A result that reaches here did not come from a Weibo share, so it counts as failed. */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        callback.onWbShareFail();
    }
}
