// Stand-in for SFragmentation (com.weikaiyun.fragmentation), which no registry serves: the base of
// the app's fragment-hosting activities. Back presses go to the top fragment first. Written from
// the app's callers only.
package com.weikaiyun.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class SupportActivity extends AppCompatActivity {

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this, null);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        extraTransaction().loadRootFragment(containerId, toFragment);
    }

    /** Starts over the top fragment, in its container. */
    public void start(ISupportFragment toFragment) {
        extraTransaction().start(toFragment);
    }

    /** The top fragment receives the result. */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        extraTransaction().start(toFragment, requestCode, true);
    }

    public void startWithPop(ISupportFragment toFragment) {
        extraTransaction().startWithPop(toFragment);
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        ExtraTransaction.popTo(getSupportFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    /** Runs the action on the main thread after the pending UI work. */
    public void post(Runnable runnable) {
        getWindow().getDecorView().post(runnable);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        if (!SupportHelper.dispatchBackPressed(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /** Back that no fragment consumed: pops a started fragment, or closes the activity at its root. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
