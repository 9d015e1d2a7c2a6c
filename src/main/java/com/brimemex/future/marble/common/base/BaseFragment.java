/*
 * Base for the app's fragments. onAttach caches the host; onCreate builds a coroutine scope on a
 * SupervisorJob, the presenter set and the optional EventBus registration. onCreateView takes
 * getLayoutView or inflates getLayoutId, binds views, and wraps the root in a FrameLayout when
 * DefaultStatusHandler cannot use it directly. Status listeners added before the view exists are
 * buffered and handed to each new handler. onViewCreated runs loadData,
 * doCustomThingsBetweenDataAndView, initViews and doCustomThingsAfterView in that order, and
 * onDestroy destroys presenters, cancels the job and unregisters from EventBus.
 */
package com.brimemex.future.marble.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.brimemex.future.marble.common.mvp.IPresenter;
import com.brimemex.future.marble.common.mvp.IView;
import com.brimemex.future.marble.common.status_handler.DefaultStatusHandler;
import com.brimemex.future.marble.common.status_handler.OnStatusChangeListener;
import com.brimemex.future.marble.common.status_handler.StatusHandler;
import com.brimemex.future.marble.common.status_handler.StatusHandlerANLS;
import com.brimemex.future.marble.other.PermissionDialog;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment基类
 * <p>
 * 实现MVP架构中的IView
 */

public abstract class BaseFragment extends RxFragment implements IView, CoroutineScope, ActivityStarter {

    /**
     * Cast from the attach context, so the host must be a FragmentActivity or onAttach throws
     * ClassCastException.
     */
    protected FragmentActivity mActivity;

    protected Context mContext;

    /**
     * Created in onCreate, so addPresenter must not be called earlier.
     */
    private Set<IPresenter> mPresenters;

    /**
     * Null until onCreateView has produced a view, and stays null when there is none; the show*
     * methods need it.
     */
    protected StatusHandler statusHandler;

    private Job job;
    private CoroutineContext coroutineContext;

    @NonNull
    @Override
    public CoroutineContext getCoroutineContext() {
        // Null before onCreate; the scope lives until onDestroy, not just until onDestroyView.
        return coroutineContext;
    }

    //是否是分页显示
    private boolean isShowInPager = true;

    @Override
    public void onAttach(Context context) {
        mActivity = (FragmentActivity) context;
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        job = SupervisorKt.SupervisorJob(null);
        coroutineContext = Dispatchers.getMain().plus(job);
        mPresenters = new HashSet<>();
        // Registered in onCreate rather than with the view; onDestroy unregisters only if the
        // registration is present.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // A custom view wins over the layout ID; getLayoutView is called twice, so an override
        // should return the same instance each time.
        if (getLayoutView() != null) {
            view = getLayoutView();
        } else if (getLayoutId() != 0) {
            view = inflater.inflate(getLayoutId(), container, false);
        }
        if (view != null) {
            ButterKnife.bind(this, view);
        }
        // If the handler can work on the root as it is, the root is returned; otherwise it is
        // placed, match-parent, inside a new FrameLayout, which becomes the fragment's view and
        // the handler's target.
        if (view instanceof ViewGroup && DefaultStatusHandler.isCompleteSupport((ViewGroup) view)) {
            statusHandler = createStatusHandler((ViewGroup) view);
            statusHandler.addOnStatusChangeListener(new StatusHandlerANLS(this));
            // Listeners buffered before the view existed are added now, after StatusHandlerANLS.
            addTempStatusListener();
            return view;
        }
        if (view != null) {
            FrameLayout frameLayout = new FrameLayout(inflater.getContext());
            frameLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            statusHandler = createStatusHandler(frameLayout);
            statusHandler.addOnStatusChangeListener(new StatusHandlerANLS(this));
            addTempStatusListener();
            view = frameLayout;
        }
        return view;
    }

    /**
     * temp is not cleared after flushing, so when the view is recreated its new handler receives
     * the same listeners again.
     */
    private void addTempStatusListener() {
        if (temp != null && !temp.isEmpty()) {
            for (OnStatusChangeListener onStatusChangeListener : temp) {
                statusHandler.addOnStatusChangeListener(onStatusChangeListener);
            }
        }
    }

    private List<OnStatusChangeListener> temp;

    /**
     * Goes straight to the handler when it exists; otherwise buffers the listener in temp until
     * onCreateView.
     */
    public void addOnStatusChangeListener(OnStatusChangeListener listener) {
        if (statusHandler != null) {
            statusHandler.addOnStatusChangeListener(listener);
        } else {
            if (temp == null) {
                temp = new ArrayList<>();
            }
            temp.add(listener);
        }
    }

    protected StatusHandler createStatusHandler(ViewGroup targetView) {
        return new DefaultStatusHandler(targetView, view -> reloadData());
    }

    /**
     * Retry from the status view reruns loadData with a null bundle, as if there were no saved
     * state.
     */
    protected void reloadData() {
        loadData(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Data loading starts before initViews, but views are already bound and statusHandler
        // exists, so loadData may call showLoading.
        loadData(savedInstanceState);
        doCustomThingsBetweenDataAndView(view);
        initViews(view, savedInstanceState);
        doCustomThingsAfterView(view);
    }

    /**
     * True if this fragment or any ancestor is hidden; for example a fragment whose grandparent is
     * hidden returns true even though its own isHidden is false.
     */
    public final boolean isTotalHidden() {
        if (isHidden()) {
            return true;
        }
        Fragment fragment = getParentFragment();
        while (fragment != null) {
            if (fragment.isHidden()) {
                return true;
            }
            fragment = fragment.getParentFragment();
        }
        return false;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenters are destroyed and cleared first, then coroutines are cancelled; checking
        // isRegistered makes the unregister step follow the actual registration.
        if (!CollectionUtils.isEmpty(mPresenters)) {
            for (IPresenter presenter : mPresenters) {
                presenter.onDestroy();
            }
            mPresenters.clear();
        }
        job.cancel(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public IPresenter addPresenter(IPresenter presenter) {
        mPresenters.add(presenter);
        return presenter;
    }

    public boolean useEventBus() {
        return false;
    }

    /**
     * Override to supply a ready-made root view instead of a layout ID.
     */
    public View getLayoutView() {
        return null;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected abstract void loadData(Bundle savedInstanceState);

    @CallSuper
    protected void doCustomThingsAfterView(View view) {
    }

    protected void doCustomThingsBetweenDataAndView(View view) {
    }

    protected void pageShow() {
    }

    protected void pageShowEmpty() {

    }

    protected void pageShowError() {

    }

    /**
     * Unlike in BaseActivity, these are overridable and call no onShow* hooks.
     */
    @Override
    public void showLoading() {
        statusHandler.loading();
    }

    @Override
    public void showError() {
        statusHandler.error();
    }

    @Override
    public void showEmpty() {
        statusHandler.empty();
    }

    @Override
    public void showContent() {
        statusHandler.showContent();
    }

    /**
     * Shares the "sp_file" keys with BaseActivity, so consent given in either is seen by both.
     */
    public boolean hasCustomPermission(String permission) {
        return PreferenceUtils.getBooleanPreference("sp_file", permission, false);
    }

    public void acceptCustomPermission(String permission) {
        PreferenceUtils.saveBooleanPreference("sp_file", permission, true);
    }

    /**
     * Accept only runs the callback and stores nothing; reject is ignored. The dialog is built on
     * getActivity, so call it while attached.
     */
    public void showCustomPermissionDialog(String title, String message, BaseActivity.OnCustomPermissionAccept onCustomPermissionAccept) {
        new PermissionDialog(getActivity())
                .setTitle(title)
                .setContent(message)
                .setOnPermissionClickListener(new PermissionDialog.OnPermissionClickListener() {
                    @Override
                    public void onAcceptClick() {
                        onCustomPermissionAccept.onAccept();
                    }

                    @Override
                    public void onRejectClick() {

                    }
                }).show();
    }
}
