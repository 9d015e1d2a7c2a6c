/*
 * Declares the four page states as int constants, along with the contract for switching between
 * states, listening to changes and attaching a view for each state.
 */
package com.brimemex.future.marble.common.status_handler;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description:用于处理有异步加载的页面状态
 */

public interface StatusHandler {

    int CONTENT = 0;

    int LOADING = 1;

    int ERROR = 2;

    int EMPTY = 3;
    /**
     * 异步页面状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface status{}

    /**
     * 设置界面状态
     */
    void loading();
    /**
     * 设置界面状态
     */
    void showContent();
    /**
     * 设置界面状态
     */
    void error();
    /**
     * 设置界面状态
     */
    void empty();
    /**
     * 添加监听
     * @param listener
     */
    void addOnStatusChangeListener(OnStatusChangeListener listener);

    /**
     * 移除监听
     * @param listener
     */
    void removeOnStatusChangeListener(OnStatusChangeListener listener);


    /**
     * 清除所有监听器
     */
    void clearOnStatusChangeListener();

    /**
     * 获取当前状态
     */
    @status
    int getStatus();

    /**
     * These setters and getters let an implementation hold its own views for the error, loading
     * and empty states.
     */
    void setErrorView(View v);

    void setLoadingView(View v);

    void setEmptyView(View v);

    View getErrorView();

    View getLoadingView();

    View getEmptyView();

}
