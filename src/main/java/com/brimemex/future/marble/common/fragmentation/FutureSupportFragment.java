/*
 * Base fragment that inflates the layout from getLayoutId, binds views in onViewCreated, then runs
 * the initView and initData hooks, and unbinds in onDestroyView. A flag set with setForceRefresh
 * makes the next onVisible call forceRefresh exactly once.
 */
package com.brimemex.future.marble.common.fragmentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brimemex.future.marble.common.base.ActivityStarter;
import com.weikaiyun.fragmentation.ISupportFragment;
import com.weikaiyun.fragmentation.SupportFragment;

public abstract class FutureSupportFragment extends SupportFragment implements ISupportFragment, ActivityStarter {

    private Unbinder unbinder;
    private boolean forceRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery inserts the returned view into the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initView(view, savedInstanceState);
        initData(view, savedInstanceState);
    }

    public void initView(View rootView, Bundle savedInstanceState) {

    }

    public void initData(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onVisible() {
        // The flag is cleared after the refresh, so later visibility changes do not refresh again
        // until setForceRefresh(true) is called once more.
        if (this.forceRefresh) {
            forceRefresh();
            this.forceRefresh = false;
        }
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * 强制刷新当前页面
     */
    public void forceRefresh() {

    }

    public abstract int getLayoutId();
}
