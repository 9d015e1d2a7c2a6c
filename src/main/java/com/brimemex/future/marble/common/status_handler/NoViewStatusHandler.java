/*
 * Tracks the page state without any views. It starts at CONTENT, all four state methods route
 * through moveToState, and registered listeners are told of each change. The view getters return
 * null and the view setters do nothing.
 */
package com.brimemex.future.marble.common.status_handler;

import android.view.View;

import java.util.ArrayList;

/**
 * Description:无需用View显示状态的状态处理类
 */

public class NoViewStatusHandler implements StatusHandler {
    private int status;
    private ArrayList<OnStatusChangeListener> listeners;

    public NoViewStatusHandler(){
        status = CONTENT;
        listeners = new ArrayList<>();
    }

    @status
    public int getStatus() {
        return status;
    }

    /**
     * The four state methods are final, so a subclass can change behaviour only by overriding
     * moveToState.
     */
    @Override
    public final void loading() {
        moveToState(status, LOADING);
    }

    @Override
    public final void showContent() {
        moveToState(status, CONTENT);
    }

    @Override
    public final void error() {
        moveToState(status, ERROR);
    }

    @Override
    public final void empty() {
        moveToState(status, EMPTY);
    }

    @Override
    public void addOnStatusChangeListener(OnStatusChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnStatusChangeListener(OnStatusChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearOnStatusChangeListener() {
        listeners.clear();
    }

    /**
     * 切换状态，状态不变时不通知监听器
     * @param oldStatus
     * @param newStatus
     */
    protected void moveToState(@status int oldStatus, @status int newStatus) {
        if (oldStatus == newStatus) {
            return;
        }

        // Listeners run before status is updated, so getStatus inside a callback still returns
        // oldStatus. A listener that adds or removes listeners during this loop makes the
        // ArrayList iterator throw ConcurrentModificationException.
        for (OnStatusChangeListener listener:listeners) {
            listener.onStatusChange(oldStatus, newStatus);
        }

        status = newStatus;
    }

    @Override
    public void setErrorView(View v) {

    }

    @Override
    public void setLoadingView(View v) {

    }

    @Override
    public void setEmptyView(View v) {

    }

    @Override
    public View getErrorView() {
        return null;
    }

    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public View getEmptyView() {
        return null;
    }
}
