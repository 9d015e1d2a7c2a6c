/*
 * Stand-in for the Easemob IM SDK (com.hyphenate), whose native code can't load here: the result
 * callback of a login, logout or message send. Written from the app's callers only.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
