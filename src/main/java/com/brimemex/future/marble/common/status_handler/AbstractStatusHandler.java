/*
 * Switches a container between its content and three views for the loading, error and empty
 * states. Each public state method calls moveToState, which asks the subclass hooks to leave the
 * old state and then enter the new one. Each hook returns whether it succeeded, and the status
 * changes only after both steps succeed. Listeners are told of each completed change. The three
 * state views come from setters and may be null, in which case that state cannot be entered.
 */
package com.brimemex.future.marble.common.status_handler;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 状态码：0 内容，1 加载中，2 错误，3 空
 */
public abstract class AbstractStatusHandler<VIEW extends ViewGroup> implements StatusHandler {
    /**
     * The container passed to every hook. When it is null, no state can be left or entered, so
     * every state method does nothing.
     */
    private VIEW layout;
    private View loadingView;
    private View errorView;
    private View emptyView;
    /**
     * Starts at CONTENT, so the content is assumed to be on screen at construction.
     */
    private int status = CONTENT;

    /**
     * Kept in the order they were added. Duplicates are kept, so a listener added twice is
     * notified twice.
     */
    private ArrayList<OnStatusChangeListener> listeners = new ArrayList<>();

    public AbstractStatusHandler(VIEW layout) {
        this.layout = layout;
    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    @Override
    public void setLoadingView(View loadingView) {
        // The view of the state on screen cannot be swapped, so exitLastState removes the same
        // view that enterState added. The error and empty setters follow the same rule.
        if (status == LOADING) {
            throw new IllegalStateException("不能在当前展示状态修改展示view");
        }
        this.loadingView = loadingView;
    }

    @Override
    public View getErrorView() {
        return errorView;
    }

    @Override
    public void setErrorView(View errorView) {
        if (status == ERROR) {
            throw new IllegalStateException("不能在当前展示状态修改展示view");
        }
        this.errorView = errorView;
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void setEmptyView(View emptyView) {
        if (status == EMPTY) {
            throw new IllegalStateException("不能在当前展示状态修改展示view");
        }
        this.emptyView = emptyView;
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * 退出上一个状态
     *
     * @param lastState
     * @return
     */
    private boolean exitLastState(int lastState) {
        if (layout == null) {
            return false;
        }
        // Returns false when the old state's view is null, and moveToState then does nothing. A
        // state is entered only with a non-null view, and its setter is blocked while that state
        // is shown, so this cannot happen for the current status.
        switch (lastState) {
            case CONTENT:
                return onHideContent(layout);
            case EMPTY:
                if (emptyView != null) {
                    return onRemoveEmptyView(emptyView, layout);
                }
                break;
            case LOADING:
                if (loadingView != null) {
                    return onRemoveLoadingView(loadingView, layout);
                }
                break;
            case ERROR:
                if (errorView != null) {
                    return onRemoveErrorView(errorView, layout);
                }
                break;
        }
        return false;
    }

    /**
     * 进入一个新状态
     *
     * @param newState
     * @return
     */
    private boolean enterState(int newState) {
        if (layout == null) {
            return false;
        }
        // Returns false for a null view or an unknown code, which makes moveToState re-enter the
        // old state.
        switch (newState) {
            case CONTENT:
                return onShowContent(layout);
            case EMPTY:
                if (emptyView != null) {
                    return onAddEmptyView(emptyView, layout);
                }
                break;
            case LOADING:
                if (loadingView != null) {
                    return onAddLoadingView(loadingView, layout);
                }
                break;
            case ERROR:
                if (errorView != null) {
                    return onAddErrorView(errorView, layout);
                }
                break;
        }
        return false;
    }

    @Override
    public final void loading() {
        // Called while already LOADING, it returns at once without touching views or listeners.
        moveToState(status, LOADING);
    }

    /**
     * Leaves the old state, then enters the new one. On success it notifies listeners, requests
     * insets and stores the status, so listeners still see the old getStatus(). If entering fails,
     * the old state is re-entered and kept, and it throws only if that fails too. If leaving
     * fails, nothing happens. Example: with status CONTENT and no errorView, error() hides the
     * content, fails to enter ERROR, shows the content again, and the status stays CONTENT.
     */
    private void moveToState(int lastState, int newState) {
        if (lastState == newState) {
            return;
        }
        if (exitLastState(lastState)) {
            if (enterState(newState)) {
                for (OnStatusChangeListener listener : listeners) {
                    listener.onStatusChange(lastState, newState);
                }
                // Asks the framework to dispatch window insets again, so newly shown views receive
                // them.
                layout.requestApplyInsets();
                status = newState;
            } else if (enterState(lastState)) {
                return;
            } else {
                throw new IllegalArgumentException("状态不能前进，也不能恢复");
            }
        }
    }

    /**
     * Each hook returns true when it changed the layout. A false from an add or show hook makes
     * moveToState fall back to the previous state.
     */
    protected abstract boolean onAddErrorView(View errorView, VIEW layout);

    protected abstract boolean onRemoveErrorView(View errorView, VIEW layout);

    protected abstract boolean onAddEmptyView(View emptyView, VIEW layout);

    protected abstract boolean onRemoveEmptyView(View emptyView, VIEW layout);

    protected abstract boolean onAddLoadingView(View loadingView, VIEW layout);

    protected abstract boolean onRemoveLoadingView(View loadingView, VIEW layout);

    protected abstract boolean onShowContent(VIEW layout);

    protected abstract boolean onHideContent(VIEW layout);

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
        // Nothing checks for null or duplicates; removeOnStatusChangeListener drops only the first
        // matching entry.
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

}
