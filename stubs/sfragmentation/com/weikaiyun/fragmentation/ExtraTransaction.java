// Stand-in for SFragmentation (com.weikaiyun.fragmentation), which no registry serves: the
// fragment transactions behind start/pop/load. Written from the app's callers only.
//
// Every fragment is added with its class name as tag. A root fragment (loadRootFragment) is not
// on the back stack; each started fragment is, under its class name, so back and pop return to
// the fragment it was started from.
package com.weikaiyun.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ExtraTransaction {

    private final SupportActivity activity;
    private final SupportFragment fragment;
    private int enter, exit, popEnter, popExit;

    ExtraTransaction(SupportActivity activity, SupportFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public ExtraTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
        return this;
    }

    /** Loads the root of a container of the host: the activity, or the fragment's own views. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentManager manager = fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
        Fragment to = (Fragment) toFragment;
        begin(manager).add(containerId, to, to.getClass().getName()).commitAllowingStateLoss();
    }

    public void loadChildRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, null, true);
    }

    /** Starts over the current fragment without hiding it, so it shows beneath the new one. */
    public void startNotHideSelf(ISupportFragment toFragment) {
        start(toFragment, null, false);
    }

    public void startForResultNotHideSelf(ISupportFragment toFragment, int requestCode) {
        start(toFragment, requestCode, false);
    }

    /**
     * Starts the new fragment in place of the current one, so back skips the current one. A started
     * one is popped with any started over it without hiding it (such as the loading one).
     */
    public void startWithPop(ISupportFragment toFragment) {
        SupportFragment from = from();
        FragmentManager manager = from.getParentFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.indexOf(from) - 1; fragment == null && i >= 0 && fragments.get(i) instanceof SupportFragment
                && ((SupportFragment) fragments.get(i)).started && !fragments.get(i).isHidden()
                && fragments.get(i).getId() == from.getId(); i--) {
            from = (SupportFragment) fragments.get(i);
        }
        Fragment to = (Fragment) toFragment;
        int containerId = from.getId();
        if (from.started) {
            from.pop();
            ((SupportFragment) to).started = true;
            begin(manager).add(containerId, to, to.getClass().getName())
                    .addToBackStack(to.getClass().getName()).commitAllowingStateLoss();
        } else {
            // The current one is a root: the new one becomes the root of the container.
            begin(manager).remove(from).add(containerId, to, to.getClass().getName()).commitAllowingStateLoss();
        }
    }

    /** Removes the fragment; a started fragment on top of its back stack is popped instead. */
    public void remove(ISupportFragment target) {
        SupportFragment f = (SupportFragment) target;
        if (isTopOfBackStack(f)) {
            f.getParentFragmentManager().popBackStack();
        } else {
            begin(f.getParentFragmentManager()).remove(f).commitAllowingStateLoss();
        }
    }

    public void removeChild(ISupportFragment target) {
        remove(target);
    }

    public void removeWithAnimation(ISupportFragment target, int exitAnim) {
        setCustomAnimations(0, exitAnim, 0, exitAnim);
        remove(target);
    }

    void start(ISupportFragment toFragment, Integer requestCode, boolean hideSelf) {
        SupportFragment from = from();
        SupportFragment to = (SupportFragment) toFragment;
        if (requestCode != null) {
            to.resultTarget = from;
            to.requestCode = requestCode;
        }
        to.started = true;
        // A page of a pager has no container of its own: the fragment holding the pager starts it.
        while (from.getView() != null && from.getView().getParent() instanceof ViewPager
                && from.getParentFragment() instanceof SupportFragment) {
            from = (SupportFragment) from.getParentFragment();
        }
        String tag = to.getClass().getName();
        FragmentTransaction transaction = begin(from.getParentFragmentManager()).add(from.getId(), to, tag);
        if (hideSelf) transaction.hide(from);
        transaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    /** The fragment a start begins from: the host fragment, or the top fragment of the activity. */
    private SupportFragment from() {
        if (fragment != null) return fragment;
        SupportFragment top = SupportHelper.getTopFragment(activity.getSupportFragmentManager());
        if (top == null) throw new IllegalStateException("No root fragment loaded to start from");
        return top;
    }

    private FragmentTransaction begin(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (enter != 0 || exit != 0 || popEnter != 0 || popExit != 0) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }
        return transaction;
    }

    static boolean isTopOfBackStack(SupportFragment f) {
        FragmentManager manager = f.getParentFragmentManager();
        int count = manager.getBackStackEntryCount();
        return f.started && count > 0
                && f.getClass().getName().equals(manager.getBackStackEntryAt(count - 1).getName());
    }

    /** Pops back to the last started fragment of the class, or above every started one for a root. */
    static void popTo(FragmentManager manager, Class<?> targetClass, boolean includeTarget) {
        String name = targetClass.getName();
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
            FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
            if (name.equals(entry.getName())) {
                manager.popBackStack(entry.getId(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                return;
            }
        }
        if (manager.getBackStackEntryCount() > 0 && manager.findFragmentByTag(name) != null) {
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
