package com.brimemex.future.marble.common.base;

/**
 * BaseFragment that loads its data only once it is first seen: loadDataLazily runs the first time
 * the fragment is resumed, shown and meant to be seen (a pager's current page), and again on a
 * later showing after needRefreshOnVisible was set.
 */
public abstract class BaseLazyFragment extends BaseFragment {

    /**
     * True until the first lazy load has run.
     */
    protected boolean isFirstLoad = true;

    /**
     * Set to load again the next time the fragment is seen.
     */
    protected boolean needRefreshOnVisible;

    @Override
    public void onResume() {
        super.onResume();
        loadIfVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    private void loadIfVisible() {
        if (isResumed() && !isTotalHidden() && getUserVisibleHint() && (isFirstLoad || needRefreshOnVisible)) {
            isFirstLoad = false;
            needRefreshOnVisible = false;
            loadDataLazily();
        }
    }

    protected abstract void loadDataLazily();
}
