// Stand-in for SFragmentation (com.weikaiyun.fragmentation), which no registry serves: fragment
// lookup, soft-input helpers and the back-press dispatch that the activity and fragments share.
// Written from the app's callers only.
package com.weikaiyun.fragmentation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class SupportHelper {

    /** Fragments are added with their class name as tag. */
    public static <T extends ISupportFragment> T findFragment(FragmentManager fragmentManager, Class<T> fragmentClass) {
        return findFragment(fragmentManager, fragmentClass.getName());
    }

    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        return fragment instanceof ISupportFragment ? (T) fragment : null;
    }

    public static void hideSoftInput(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(final View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** The fragment the user sees on top in this manager: the last one added that is visible. */
    static SupportFragment getTopFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isAdded() && !fragment.isHidden()
                    && ((SupportFragment) fragment).isSupportVisible()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Hands a back press to the top fragment of the manager, innermost first: the top child
     * fragment, then the child back stack, then the fragment itself. True if one consumed it.
     */
    static boolean dispatchBackPressed(FragmentManager fragmentManager) {
        SupportFragment top = getTopFragment(fragmentManager);
        if (top == null) return false;
        FragmentManager childManager = top.getChildFragmentManager();
        if (dispatchBackPressed(childManager)) return true;
        if (childManager.getBackStackEntryCount() > 0) {
            childManager.popBackStack();
            return true;
        }
        return top.onBackPressedSupport();
    }
}
