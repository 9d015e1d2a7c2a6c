/*
 * Keeps one loading dialog for the whole process, created lazily for the activity that asks to
 * show it. showLoading reuses or replaces it, and hideLoading dismisses it; each touches the
 * dialog only while its owner activity is alive.
 */
package com.wellevia.accountsdk.utils;

import android.app.Activity;

import com.wellevia.accountsdk.widget.LoadingDialog;

/**
 * 合作sdk加载Loading
 */

public class LoadingUtil {
    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final LoadingUtil INSTANCE = new LoadingUtil();
    }

    private LoadingUtil() {
    }

    public static LoadingUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * At most one dialog exists. It stays bound to the activity it was created with until it is
     * hidden or another activity shows loading.
     */
    private LoadingDialog loadingDialog;

    /**
     * Dismiss loading dialog.
     */
    public void hideLoading() {
        // If the owner is finishing or destroyed, nothing is dismissed and the reference is kept
        // until showLoading replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Activity ownerActivity = loadingDialog.getOwnerActivity();
            if (ownerActivity != null && !ownerActivity.isFinishing() && !ownerActivity.isDestroyed()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Show loading dialog.
     *
     * @param context the context
     */
    public void showLoading(Activity context) {
        // A missing, finishing or destroyed activity is ignored, so no dialog is attached to it.
        if (context == null || context.isDestroyed() || context.isFinishing()) {
            return;
        }
        // Switching activities, e.g. showing on A and then on B, dismisses A's dialog if A is
        // alive and it is showing, then builds a new dialog for B.
        if (loadingDialog != null && loadingDialog.getOwnerActivity() != context) {
            Activity oldOwner = loadingDialog.getOwnerActivity();
            if (oldOwner != null && !oldOwner.isFinishing() && !oldOwner.isDestroyed()
                    && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setOwnerActivity(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
