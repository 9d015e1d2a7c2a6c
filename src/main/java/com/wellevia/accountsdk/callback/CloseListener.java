/*
 * Callback carrying a single no-argument close notification.
 */
package com.wellevia.accountsdk.callback;

/**
 * 关闭接口
 */

public interface CloseListener {
    void close();
}
