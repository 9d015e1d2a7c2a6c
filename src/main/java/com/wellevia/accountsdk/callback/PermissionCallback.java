package com.wellevia.accountsdk.callback;

public interface PermissionCallback {

    /**
     * The permissions asked for and, in the same order, whether each was granted.
     */
    void onResult(String[] permissions, int[] grantResults);
}
