/*
 * Picks a layout-specific status handler for a parent view group and forwards every StatusHandler
 * call to it. Each constructor first runs an init overload, which chooses the delegate by the
 * parent's runtime type. Only after that does it install views, because the setters dereference
 * the delegate. The listener constructors build default error, loading and empty views from the
 * parent's context. The position constructors choose the top-handler family instead of the center
 * family.
 */
package com.brimemex.future.marble.common.status_handler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brimemex.future.marble.common.status_handler.centerHandler.AddRemoveInParentStatusHandler;
import com.brimemex.future.marble.common.status_handler.centerHandler.ConstraintLayoutHandler;
import com.brimemex.future.marble.common.status_handler.centerHandler.FrameLayoutHandler;
import com.brimemex.future.marble.common.status_handler.centerHandler.LinearLayoutHandler;
import com.brimemex.future.marble.common.status_handler.centerHandler.RelativeLayoutHandler;
import com.brimemex.future.marble.common.status_handler.topHandler.AddRemoveInParentTopStatusHandler;
import com.brimemex.future.marble.common.status_handler.topHandler.ConstraintLayoutTopHandler;
import com.brimemex.future.marble.common.status_handler.topHandler.FrameLayoutTopHandler;
import com.brimemex.future.marble.common.status_handler.topHandler.LinearLayoutTopHandler;
import com.brimemex.future.marble.common.status_handler.topHandler.RelativeLayoutTopHandler;

public class DefaultStatusHandler implements StatusHandler {

    /**
     * Assigned only by the private init overloads, which run only from the constructors, so it is
     * never replaced and is set once construction finishes.
     */
    private AbstractStatusHandler delegate;

    /**
     * Only the ErrorView receives the listener, which it fires when its retry image is tapped; the
     * loading and empty views get none.
     */
    public DefaultStatusHandler(ViewGroup parent, View.OnClickListener listener) {
        init(parent);
        ErrorView errorView = new ErrorView(parent.getContext());
        LoadingView loadingView = new LoadingView(parent.getContext());
        EmptyView emptyView = new EmptyView(parent.getContext());
        errorView.setLoadingListener(listener);
        setErrorView(errorView);
        setLoadingView(loadingView);
        setEmptyView(emptyView);
    }

    public DefaultStatusHandler(int position, ViewGroup parent, View.OnClickListener listener) {
        init(position, parent);
        ErrorView errorView = new ErrorView(parent.getContext());
        LoadingView loadingView = new LoadingView(parent.getContext());
        EmptyView emptyView = new EmptyView(parent.getContext());
        errorView.setLoadingListener(listener);
        setErrorView(errorView);
        setLoadingView(loadingView);
        setEmptyView(emptyView);
    }

    /**
     * Only selects the delegate; no default views are created here, so callers supply them through
     * the setters.
     */
    public DefaultStatusHandler(ViewGroup parent) {
        init(parent);
    }

    public DefaultStatusHandler(int position, ViewGroup parent) {
        init(position, parent);
    }

    /**
     * The first matching type wins, so a subclass gets its superclass's handler. For example, a
     * ScrollView, which extends FrameLayout, gets FrameLayoutHandler. Any other ViewGroup falls
     * back to the generic add/remove-in-parent handler.
     */
    private void init(ViewGroup parent) {
        if (parent instanceof LinearLayout) {
            delegate = new LinearLayoutHandler((LinearLayout) parent);
        } else if (parent instanceof FrameLayout) {
            delegate = new FrameLayoutHandler((FrameLayout) parent);
        } else if (parent instanceof ConstraintLayout) {
            delegate = new ConstraintLayoutHandler((ConstraintLayout) parent);
        } else if (parent instanceof RelativeLayout) {
            delegate = new RelativeLayoutHandler((RelativeLayout) parent);
        } else {
            delegate = new AddRemoveInParentStatusHandler<>(parent);
        }
    }

    /**
     * Mirrors init(parent) test for test, building each handler's top counterpart and passing
     * position through unchanged.
     */
    private void init(int position, ViewGroup parent) {
        if (parent instanceof LinearLayout) {
            delegate = new LinearLayoutTopHandler((LinearLayout) parent, position);
        } else if (parent instanceof FrameLayout) {
            delegate = new FrameLayoutTopHandler((FrameLayout) parent, position);
        } else if (parent instanceof ConstraintLayout) {
            delegate = new ConstraintLayoutTopHandler((ConstraintLayout) parent, position);
        } else if (parent instanceof RelativeLayout) {
            delegate = new RelativeLayoutTopHandler((RelativeLayout) parent, position);
        } else {
            delegate = new AddRemoveInParentTopStatusHandler<>(parent, position);
        }
    }

    /**
     * True exactly for the four types, and their subclasses, that init maps to a dedicated
     * handler; false means the generic fallback would be used.
     */
    public static boolean isCompleteSupport(ViewGroup view) {
        return view instanceof LinearLayout || view instanceof FrameLayout
                || view instanceof RelativeLayout || view instanceof ConstraintLayout;
    }

    /**
     * From here on every method forwards unchanged to the delegate; this class keeps no views or
     * status of its own, so the getters and getStatus report the delegate's state.
     */
    @Override
    public View getLoadingView() {
        return delegate.getLoadingView();
    }

    @Override
    public void setLoadingView(View loadingView) {
        delegate.setLoadingView(loadingView);
    }

    @Override
    public View getErrorView() {
        return delegate.getErrorView();
    }

    @Override
    public void setErrorView(View errorView) {
        delegate.setErrorView(errorView);
    }

    @Override
    public View getEmptyView() {
        return delegate.getEmptyView();
    }

    @Override
    public void setEmptyView(View emptyView) {
        delegate.setEmptyView(emptyView);
    }

    @Override
    public void loading() {
        delegate.loading();
    }

    @Override
    public void showContent() {
        delegate.showContent();
    }

    @Override
    public void error() {
        delegate.error();
    }

    @Override
    public void empty() {
        delegate.empty();
    }

    @Override
    public void addOnStatusChangeListener(OnStatusChangeListener listener) {
        delegate.addOnStatusChangeListener(listener);
    }

    @Override
    public void removeOnStatusChangeListener(OnStatusChangeListener listener) {
        delegate.removeOnStatusChangeListener(listener);
    }

    @Override
    public void clearOnStatusChangeListener() {
        delegate.clearOnStatusChangeListener();
    }

    @Override
    public int getStatus() {
        return delegate.getStatus();
    }
}
