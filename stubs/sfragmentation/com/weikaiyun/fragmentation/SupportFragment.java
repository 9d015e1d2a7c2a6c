// Stand-in for SFragmentation (com.weikaiyun.fragmentation), which no registry serves: the base of
// the app's fragments, with navigation (start, pop, results), lazy init and visibility callbacks,
// back handling and soft-input helpers. Written from the app's callers only.
package com.weikaiyun.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected SupportActivity _mActivity;

    boolean started;
    SupportFragment resultTarget;
    int requestCode;
    private int resultCode;
    private Bundle resultData;

    private boolean visible;
    private boolean lazyInitDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity() instanceof SupportActivity ? (SupportActivity) getActivity() : null;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(_mActivity, this);
    }

    /** Loads a root fragment into a container of this fragment's views. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        extraTransaction().loadRootFragment(containerId, toFragment);
    }

    /** Loads several roots into one container; only the one at showPosition is shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment to = (Fragment) toFragments[i];
            transaction.add(containerId, to, to.getClass().getName());
            if (i != showPosition) transaction.hide(to);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows the given child and hides the other children that share its container. */
    public void showHideFragment(ISupportFragment showFragment) {
        Fragment show = (Fragment) showFragment;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().show(show);
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child != show && child.getId() == show.getId()) transaction.hide(child);
        }
        transaction.commitAllowingStateLoss();
    }

    public void start(ISupportFragment toFragment) {
        extraTransaction().start(toFragment);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        extraTransaction().start(toFragment, requestCode, true);
    }

    public void startWithPop(ISupportFragment toFragment) {
        extraTransaction().startWithPop(toFragment);
    }

    /** Puts the new fragment in this one's place. */
    public void replaceFragment(ISupportFragment toFragment) {
        extraTransaction().startWithPop(toFragment);
    }

    /**
     * Pops this started fragment, with any started above it (such as a dialog it started without
     * hiding itself); a root pops the top started fragment of its container, or is removed when
     * none is above it.
     */
    public void pop() {
        FragmentManager manager = getParentFragmentManager();
        if (started) {
            for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
                FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
                if (getClass().getName().equals(entry.getName())) {
                    manager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return;
                }
            }
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        ExtraTransaction.popTo(getParentFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    /** Looks the fragment up among this fragment's children, then beside it. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        T found = SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
        return found != null ? found : SupportHelper.findFragment(getParentFragmentManager(), fragmentClass);
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void lazyInit() {
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onInvisible() {
    }

    public void hideSoftInput() {
        View view = getView() != null ? getView() : _mActivity == null ? null : _mActivity.getWindow().getDecorView();
        SupportHelper.hideSoftInput(view);
    }

    public void showSoftInput(View view) {
        SupportHelper.showSoftInput(view);
    }

    /**
     * Runs the action on the main thread after the work already queued there.
     */
    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    boolean isSupportVisible() {
        return visible;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visible) dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets its lazy init again.
        lazyInitDone = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A started-for-result fragment that is popped or removed hands its result back.
        if (resultTarget != null && isRemoving()) {
            SupportFragment target = resultTarget;
            resultTarget = null;
            if (target.isAdded()) target.onFragmentResult(requestCode, resultCode, resultData);
        }
    }

    /** Visible while resumed, not hidden, meant to be seen, and inside a visible parent. */
    private void updateVisible() {
        Fragment parent = getParentFragment();
        boolean shouldBeVisible = isResumed() && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).visible);
        if (shouldBeVisible != visible) dispatchVisible(shouldBeVisible);
    }

    private void dispatchVisible(boolean nowVisible) {
        visible = nowVisible;
        if (nowVisible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                lazyInit();
            }
            onVisible();
        } else {
            onInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) ((SupportFragment) child).updateVisible();
            }
        }
    }
}
