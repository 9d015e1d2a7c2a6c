/*
 * Fluent helper that collects permissions and a callback, then hands them with the stored context
 * to PermissionActivity.start.
 */
package com.wellevia.accountsdk.utils;

import android.content.Context;

import com.wellevia.accountsdk.callback.PermissionCallback;
import com.wellevia.accountsdk.widget.PermissionActivity;

public class PermissonUtil {

    private PermissionCallback callback;
    private String[] permissions;
    private Context context;

    public PermissonUtil(Context ctx) {
        this.context = ctx;
    }

    public static PermissonUtil with(Context context) {
        return new PermissonUtil(context);
    }

    public PermissonUtil callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissonUtil permisson(String[] permission) {
        this.permissions = permission;
        return this;
    }

    /**
     * Does nothing when permissions are null or empty, so the callback is not called in that case.
     * A null callback is passed through unchanged.
     */
    public void request() {
        if (permissions != null && permissions.length > 0) {
            PermissionActivity.start(context, permissions, callback);
        }
    }

}
