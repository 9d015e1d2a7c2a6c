/*
 * Base for the app's activities. onCreate sets white, light system bars, builds a main-thread
 * coroutine scope on a SupervisorJob, listens for window insets and sets up a PermissionHandler,
 * then runs init. init loads the layout, binds views, builds the StatusHandler and topbar and
 * calls the subclass hooks in a fixed order. The show* methods switch the page state through the
 * StatusHandler, then call an overridable onShow* hook. Presenters added with addPresenter, the
 * coroutine job and the optional EventBus registration are torn down in onDestroy, and touch-downs
 * are dropped for one second after each startActivityForResult.
 */
package com.brimemex.future.marble.common.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.brimemex.future.marble.common.mvp.IPresenter;
import com.brimemex.future.marble.common.mvp.IView;
import com.brimemex.future.marble.common.permission.PermissionFail;
import com.brimemex.future.marble.common.permission.PermissionHandler;
import com.brimemex.future.marble.common.status_handler.DefaultStatusHandler;
import com.brimemex.future.marble.common.status_handler.StatusHandler;
import com.brimemex.future.marble.common.status_handler.StatusHandlerANLS;
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;
import com.brimemex.future.marble.moudle.allFuture.share.ShareListener;
import com.brimemex.future.marble.moudle.net.recovery.NetworkManager;
import com.brimemex.future.marble.moudle.suspension.SuspensionManager;
import com.brimemex.future.marble.moudle.suspension.SuspensionView;
import com.brimemex.future.marble.other.PermissionDialog;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.functions.Consumer;

import java.util.Collections;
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
 * Activity基类
 */

public abstract class BaseActivity extends RxAppCompatActivity implements IView, OnApplyWindowInsetsListener, CoroutineScope, ActivityStarter {

    /**
     * System window insets in pixels, written by onApplyWindowInsets; they stay 0 until the first
     * inset dispatch, so read them in onInset rather than during init.
     */
    public int topInset; //上部insets的距离
    public int bottomInset; //底部insets的距离
    public int leftInset; //左边insets的距离
    public int rightInset; //右边insets的距离
    public Context mContext = null;
    private ShareListener shareListener = null;
    /**
     * Created in init, so addPresenter must not be called earlier; every presenter in it gets
     * onDestroy when the activity is destroyed.
     */
    private Set<IPresenter> mPresenters;

    private PermissionHandler permissionHandler;

    private boolean isResumed;
    private TopbarLayout mTopbar;
    private StatusHandler statusHandler;

    /**
     * Parent job of the coroutine scope; as a SupervisorJob, a failing child does not cancel its
     * siblings, and cancelling it in onDestroy cancels every coroutine launched from this
     * activity.
     */
    private Job job;
    private CoroutineContext coroutineContext;

    @NonNull
    @Override
    public CoroutineContext getCoroutineContext() {
        // Null until onCreate has run; afterwards it is the main dispatcher plus job, so
        // coroutines launched here resume on the UI thread.
        return coroutineContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // White bars with light styling, so the system icons are drawn dark on them.
        WindowUtils.setStatusBarColor(getWindow(), Color.WHITE);
        WindowUtils.setNavigationBarColor(getWindow(), Color.WHITE);
        WindowUtils.setLightStatus(getWindow());
        WindowUtils.setLightNavigation(getWindow());
        // The scope is built before init so coroutines launched from initDatas or initViews
        // already have a context.
        job = SupervisorKt.SupervisorJob(null);
        coroutineContext = Dispatchers.getMain().plus(job);
        // Insets arrive later, during the view traversal, so the inset fields are still 0 while
        // init runs.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), this);
        // Created before init so subclass hooks may already call requestPermission or
        // hasPermission.
        permissionHandler = new PermissionHandler(this);
        init(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results must reach the handler so it can finish requests started through
        // requestPermission.
        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void requestPermission(Consumer<List<PermissionFail>> failedConsumer, String... permissions) {
        permissionHandler.requestPermissionInJava(failedConsumer, permissions);
    }

    public boolean hasPermission(String... permissions) {
        return permissionHandler.hasPermission(permissions);
    }

    /**
     * Custom permissions are in-app consents kept as booleans in the "sp_file" preferences, keyed
     * by the permission string and false until accepted; BaseFragment uses the same keys, so
     * consent given in either is seen by both.
     */
    public boolean hasCustomPermission(String permission) {
        return PreferenceUtils.getBooleanPreference("sp_file", permission, false);
    }

    public void acceptCustomPermission(String permission) {
        PreferenceUtils.saveBooleanPreference("sp_file", permission, true);
    }

    /**
     * Accept only runs the callback and stores nothing, so the callback should call
     * acceptCustomPermission if the choice must persist; reject does nothing and the caller is not
     * told.
     */
    public void showCustomPermissionDialog(String title, String message, OnCustomPermissionAccept onCustomPermissionAccept) {
        new PermissionDialog(this)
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

    /**
     * Routes the four topbar areas to overridable hooks; only the left one has a default, going
     * back.
     */
    protected OnTopbarClickListener mTopbarClickListener = new OnTopbarClickListener() {

        @Override
        public void onLeftPartClick() {
            onTopbarLeftClick();
        }

        @Override
        public void onRightPartClick() {
            onTopbarRightClick();
        }

        @Override
        public void onRight2PartClick() {
            onTopbarRight2Click();
        }

        @Override
        public void onFunctionPartClick() {
            onTopbarFunctionClick();
        }
    };

    protected void onTopbarLeftClick() {
        this.onBackPressed();
    }

    protected void onTopbarRightClick() {
    }

    protected void onTopbarRight2Click() {
    }

    protected void onTopbarFunctionClick() {
    }

    /**
     * 初始化
     */
    protected void init(Bundle savedInstanceState) {
        // Content view, view binding, status handler and topbar must all exist before initDatas,
        // the EventBus registration, doCustomThingsBetweenDataAndView, initViews and
        // doCustomThingsAfterView run, in that order.
        mContext = this;
        mPresenters = new HashSet<>();

        // A layout ID of 0 skips setContentView, leaving the subclass to supply its own content;
        // ButterKnife then binds against whatever is present.
        if (getContentViewID() != 0) {
            setContentView(getContentViewID());
        }

        ButterKnife.bind(this);
        // Built after setContentView because the default handler wraps android.R.id.content;
        // StatusHandlerANLS is attached so it hears state changes.
        statusHandler = createStatusHandler();
        statusHandler.addOnStatusChangeListener(new StatusHandlerANLS(this));
        // A topbar ID of 0 leaves mTopbar null, so getTopbar returns null and setTitle only sets
        // the window title.
        if (getTopbarID() != 0) {
            mTopbar = findViewById(getTopbarID());
            mTopbar.setOnTopbarClickListener(mTopbarClickListener);
        }

        initDatas(savedInstanceState);
        // Registered after initDatas; sticky events are delivered during register, so sticky
        // subscribers may run before initViews.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        doCustomThingsBetweenDataAndView(savedInstanceState);
        initViews(savedInstanceState);
        doCustomThingsAfterView();
    }

    protected final void setErrorView(View errorView) {
        statusHandler.setErrorView(errorView);
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Restarts image requests for this context, then attaches suspension views to this
        // activity except the types from unsupportSuspensionView.
        ImageLoader.resumeRequest(getContext());
        SuspensionManager.attachToActivityExcept(this, unsupportSuspensionView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Tencent SDK; its listener ignores complete, error and cancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
        //设置分享的回调监听
        if (shareListener != null) {
            // Weibo results are recognised by the SDK request action and mapped to shareListener
            // as SINA_WB success, cancel or error, a failure carrying an empty Throwable; nothing
            // happens while shareListener or data is null.
            if (data != null) {
                if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(data.getAction())) {
                    WbShareHandler shareHandler = new WbShareHandler(this);
                    shareHandler.doResultIntent(data, new WbShareCallback() {
                        @Override
                        public void onWbShareSuccess() {
                            shareListener.onSuccess(PlatformType.SINA_WB);
                        }

                        @Override
                        public void onWbShareCancel() {
                            shareListener.onCancel(PlatformType.SINA_WB);
                        }

                        @Override
                        public void onWbShareFail() {
                            shareListener.onError(PlatformType.SINA_WB, new Throwable());
                        }
                    });
                }
            }
        }
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        SuspensionManager.detachFromActivity(this);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();

        job.cancel(null);
        // useEventBus must return the same value for the activity's whole life, because register
        // and unregister both depend on it.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        if (!CollectionUtils.isEmpty(mPresenters)) {
            for (IPresenter presenter : mPresenters) {
                presenter.onDestroy();
            }
            mPresenters.clear();
        }
    }

    protected void onFinish() {
        // Clears the retry queue of the shared NetworkManager instance; overrides should call
        // super to keep that.
        NetworkManager.getInstance().clearRetryQueue();
    }

    @CallSuper
    @Override
    public final void finish() {
        super.finish();
        onFinish();
    }

    /**
     * 返回当前的页面上下文
     *
     * @return
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 返回当前页面的布局ID
     *
     * @return
     */
    protected abstract int getContentViewID();

    protected abstract int getTopbarID();

    /**
     * 返回是否注册EventBus
     *
     * @return
     */
    public boolean useEventBus() {
        return false;
    }

    /**
     * 初始化数据
     */
    protected abstract void initDatas(Bundle savedInstanceState);

    /**
     * 初始化视图
     */
    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    public IPresenter addPresenter(IPresenter presenter) {
        mPresenters.add(presenter);
        return presenter;
    }

    /**
     * 在初始化数据之后、初始化视图之前调用
     */
    protected void doCustomThingsBetweenDataAndView(Bundle savedInstanceState) {
    }

    @CallSuper
    protected void doCustomThingsAfterView() {
    }

    /**
     * Suspension view types that onResume must not attach to this activity; empty by default.
     */
    protected List<Class<? extends SuspensionView>> unsupportSuspensionView() {
        return Collections.emptyList();
    }

    public TopbarLayout getTopbar() {
        return mTopbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The topbar title is mirrored only when both a topbar and a non-null title exist.
        if (mTopbar != null && title != null) {
            mTopbar.setMainTitle(title.toString());
        }
    }

    protected void removeAllFragments() {
        // Only fragments of this activity's own manager are listed; committing immediately with
        // state loss allowed lets this run even after onSaveInstanceState without throwing.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragmentList) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    protected void pageShow() {

    }

    protected void pageShowEmpty() {

    }

    protected void pageShowError() {

    }

    @Override
    public final void showLoading() {
        statusHandler.loading();
        onShowLoading();
    }

    @Override
    public final void showError() {
        statusHandler.error();
        onShowError();
    }

    @Override
    public final void showEmpty() {
        statusHandler.empty();
        onShowEmpty();
    }

    @Override
    public final void showContent() {
        statusHandler.showContent();
        onShowContent();
    }

    public void onShowLoading() {
    }

    public void onShowError() {
    }

    public void onShowEmpty() {
    }

    public void onShowContent() {
    }

    protected void reloadData() {
    }

    public interface OnCustomPermissionAccept {
        void onAccept();
    }

    public void startToSettings() {
        // Opens the system app details screen for this package, where the user can grant
        // permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @NonNull
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        // Stores the four system window insets, lets subclasses react in onInset, then returns the
        // decor view's default handling of the insets.
        this.topInset = insets.getSystemWindowInsetTop();
        this.bottomInset = insets.getSystemWindowInsetBottom();
        this.leftInset = insets.getSystemWindowInsetLeft();
        this.rightInset = insets.getSystemWindowInsetRight();
        onInset();
        return ViewCompat.onApplyWindowInsets(v, insets);
    }

    protected void onInset() {
    }

    public boolean isActivityResumed() {
        return isResumed;
    }

    protected StatusHandler createStatusHandler() {
        // Wraps android.R.id.content; the retry action calls reloadData, which does nothing unless
        // overridden.
        return new DefaultStatusHandler(findViewById(android.R.id.content), view -> reloadData());
    }

    /**
     * elapsedRealtime deadline before which touch-downs are dropped; 0 means no block.
     */
    private long dispatchTouchAfterThis = 0;

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Sets a one-second touch block; for example a launch at elapsedRealtime 50,000 ms drops
        // every ACTION_DOWN until 51,000 ms.
        dispatchTouchAfterThis = SystemClock.elapsedRealtime() + 1000;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is swallowed, so a gesture already under way finishes normally;
        // elapsedRealtime does not jump when the wall clock is changed.
        if (SystemClock.elapsedRealtime() < dispatchTouchAfterThis && ev.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
