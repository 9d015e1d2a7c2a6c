/*
 * Delivers share results from activity results to a single listener. shareListeners is an
 * interface field, so it is implicitly static and final: one list is shared by every implementer.
 * setShareListener replaces its content. onShareResult picks the SDK from the result intent: a
 * Weibo action goes to WbShareHandler, and anything else goes to the Tencent handler. The SDK
 * outcome is then mapped to onSuccess, onCancel or onError, tagged with a PlatformType.
 */
package com.brimemex.future.marble.common.fragmentation;

import android.app.Activity;
import android.content.Intent;

import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;
import com.brimemex.future.marble.moudle.allFuture.share.ShareListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public interface IShareCallback {
    /**
     * Shared by all implementers, so a listener set from one screen also receives results arriving
     * in another. It is not cleared after a result and stays until it is replaced.
     */
    ArrayList<ShareListener> shareListeners = new ArrayList<>();

    /**
     * 设置分享回调，替换之前设置的回调，分享成功、失败或取消时由onShareResult触发
     *
     * @param shareListener 分享结果的回调
     */
    default void setShareListener(ShareListener shareListener) {
        // Clearing before adding keeps at most one entry, which is why every callback reads
        // get(0).
        shareListeners.clear();
        shareListeners.add(shareListener);
    }

    default void onShareResult(Activity activity, int requestCode, int responseCode, Intent data) {
        // With no listener, the result is not handed to either SDK at all.
        if (shareListeners.size() == 0) {
            return;
        }
        // Weibo results are recognised only by this intent action; a null intent falls through to
        // the Tencent branch.
        if (data != null && "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(data.getAction())) {
            WbShareHandler handler = new WbShareHandler(activity);
            handler.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onWbShareSuccess() {
                    shareListeners.get(0).onSuccess(PlatformType.SINA_WB);
                }

                @Override
                public void onWbShareCancel() {
                    shareListeners.get(0).onCancel(PlatformType.SINA_WB);
                }

                @Override
                public void onWbShareFail() {
                    // The Weibo callback carries no error detail, so the listener gets a Throwable
                    // with no message.
                    shareListeners.get(0).onError(PlatformType.SINA_WB, new Throwable());
                }
            });
        } else {
            // Every result that is not a Weibo one is handed here, including a null intent and
            // unrelated request codes.
            Tencent.onActivityResultData(requestCode, responseCode, data, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    shareListeners.get(0).onSuccess(PlatformType.QQ);
                }

                @Override
                public void onError(UiError uiError) {
                    // The QQ error message becomes the Throwable's message.
                    shareListeners.get(0).onError(PlatformType.QQ, new Throwable(uiError.errorMessage));
                }

                @Override
                public void onCancel() {
                    shareListeners.get(0).onCancel(PlatformType.QQ);
                }
            });
        }

    }
}
