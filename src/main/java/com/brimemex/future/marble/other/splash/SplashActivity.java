/*
 * Runs the launch screen. It may show a cached advertising image with a countdown, fetches splash
 * content for the next launch, and chooses where to go next from the stored version code, the
 * launch intent and the auth cookie. Two flags gate the exit: countdownOver is set when the
 * countdown ends or fails, or at once when there is nothing to show, and readyToJump is set by
 * startToNext once the startup checks are done. Whichever of the two comes second calls doJump.
 * Website links are routed instead of jumping, and on updates and normal launches a stored cookie
 * is refreshed before moving on.
 */
package com.brimemex.future.marble.other.splash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bratelor.dls.marble.basesdk.common.rx.BaseObserver;
import com.bratelor.dls.marble.basesdk.utils.EnvUtils;
import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bumptech.glide.Glide;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.R2;
import com.brimemex.future.marble.common.base.ActivityStarter;
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity;
import com.brimemex.future.marble.common.log.Loger;
import com.brimemex.future.marble.common.router.Route;
import com.brimemex.future.marble.common.router.Router;
import com.brimemex.future.marble.manager.Cookie.AHCookieManager;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.activity.accessories.SwipeCardsActivity;
import com.brimemex.future.activity.login.WanMeiLoginActivity;
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity;
import com.brimemex.future.marble.moudle.allFuture.main.setting.Settings;
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager;
import com.brimemex.future.marble.moudle.auth.model.AuthModel;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;
import com.brimemex.future.marble.other.splash.bean.SplashInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.utils.ScreenUtils;

public class SplashActivity extends FutureSupportActivity implements ActivityStarter, CancelAdapt {
    /**
     * Preference file and key that hold the version code of the last run. initView uses them to
     * tell a first install, an update and a normal launch apart.
     */
    public static final String VERSIONCODE_FILE = "VERSIONCODE_FILE";
    public static final String VERSIONCODE_KEY = "VERSIONCODE_KEY";

    @BindView(R2.id.img_image)
    ImageView imageView;

    @BindView(R2.id.text_jump)
    TextView textJump;

    @BindView(R2.id.advertise_hint)
    TextView advertiseHint;

    @BindView(R2.id.bottom_area)
    FrameLayout bottomArea;

    /**
     * Splash content saved on an earlier launch, null when nothing is cached. The tick consumer
     * and the click handlers read it, and they are only set up after checkSplashInfo finds it
     * valid.
     */
    private SplashInfo cachedSplashInfo;

    private boolean countdownOver = false;
    private boolean readyToJump = false;
    /**
     * Subscription of the running countdown, disposed by doJump and onDestroy. It stays null when
     * no splash was shown.
     */
    private Disposable countdown;

    // updates the countdown text on each tick
    class CountdownTickConsumer implements Consumer<Long> {
        CountdownTickConsumer() {
        }

        @Override
        public void accept(Long aLong) throws Exception {
            LogUtils.d("splash", "countdown" + aLong);
            // Ticks run 0, 1, and so on up to countDown - 1, so with countDown 3 the text shows 3,
            // 2, 1.
            int remaining = (int)(cachedSplashInfo.getCountDown() - aLong);
            textJump.setText(ResUtils.getString(R.string.jump_count, remaining > 0 ? ("" + remaining) : ""));
        }
    }

    class CountdownErrorConsumer implements Consumer<Throwable> {
        CountdownErrorConsumer() {
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            // An error counts as the end of the countdown, so the user is not held on the splash.
            countdownOver = true;
            if (readyToJump) {
                doJump();
            }
        }
    }

    class CountdownCompleteAction implements Action {
        CountdownCompleteAction() {
        }

        @Override
        public void run() throws Exception {
            // Completion comes right after the last tick. If the startup checks have already
            // finished, the jump happens now; otherwise startToNext makes it later.
            countdownOver = true;
            if (readyToJump) {
                doJump();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //恢复cookie
        AHCookieManager.getInstance().transCookie();

        // This is a second instance above an already running task. A launcher start just returns
        // to that task, and a view link is handed to the scheme handler instead of starting the
        // app again.
        if (!isTaskRoot()) {
            Intent intent2 = getIntent();
            String action = intent2.getAction();
            if (intent2.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                // super.onCreate still runs before returning, because every Activity must call it,
                // even one that is finishing.
                super.onCreate(savedInstanceState);
                return;
            } else if (Intent.ACTION_VIEW.equals(action)) {
                Uri parsedUri = intent2.getData();
                if (parsedUri != null) {
                    SchemeHandler.getInstance().handleInboundLinks(parsedUri.toString(), true, 23);
                }
                finish();
                super.onCreate(savedInstanceState);
                return;
            }
        }

        // check splash info
        cachedSplashInfo = SplashInfoUtil.INSTANCE.getCachedInfo();

        // query Splash info
        querySplashInfo();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent rather than the one that first started the
        // activity.
        setIntent(intent);
    }

    // 拿到entrance的开屏页面的内容参数
    private void querySplashInfo() {
        // The raw screen width and height in pixels go with the request.
        int[] screenSize = ScreenUtils.getRawScreenSize(this);
        splashModel.loadSplashData(screenSize[0], screenSize[1], new MyBaseModel.NetResultDealer<SplashInfo>() {
            @Override
            public void onSuccess(SplashInfo result) {
                // A null result or an error leaves the cached info as it is.
                if (result == null) {
                    return;
                }
                // New content is only stored here and its image downloaded. It is shown on a later
                // launch, because this launch already uses cachedSplashInfo.
                if (!result.equals(cachedSplashInfo)) {
                    // 拿到下一次的开屏页内容
                    Settings.INSTANCE.setSplashInfo(JSON.toJSONString(result));
                    // 下载图片
                    SplashInfoUtil.INSTANCE.saveImage(result);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    // check cache
    private void checkSplashInfo(){
        // validate
        if (cachedSplashInfo != null && SplashInfoUtil.INSTANCE.isValid(cachedSplashInfo)) {
            // show splash
            Report.INSTANCE.addAction("ad_LaunchScreen", "show");

            // shown times + 1
            cachedSplashInfo.setShownTimes(cachedSplashInfo.getShownTimes() + 1);
            // The raised count is written back before anything is displayed.
            Settings.INSTANCE.setSplashInfo(JSON.toJSONString(cachedSplashInfo));

            // bind content
            imageView.setVisibility(View.VISIBLE);
            textJump.setVisibility(View.VISIBLE);
            advertiseHint.setVisibility(View.VISIBLE);
            bottomArea.setVisibility(View.VISIBLE);
            textJump.setText(ResUtils.getString(R.string.jump_count, cachedSplashInfo.getCountDown()+""));
            // The image comes from the file downloaded on an earlier launch, not from the network.
            Glide.with(this)
                    .load(new File(SplashInfoUtil.INSTANCE.downloadedSavedImageUri(cachedSplashInfo)))
                    .into(imageView);

            // count down
            startToCountDown();

            //jump over
            textJump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until the startup checks finish, so skipping cannot leave
                    // before the cookie refresh ends.
                    if (readyToJump) {
                        doJump();
                    }
                }
            });

            //jump to detail activity
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Report.INSTANCE.addAction("ad_LaunchScreen", "click", new KV("mission_id", cachedSplashInfo.getId()+""));
                    doAction(cachedSplashInfo.getAction());
                }
            });
        } else {
            // With no cache or invalid info, the countdown counts as over at once, so startToNext
            // jumps as soon as it runs.
            countdownOver = true;
        }
    }

    private void startToCountDown() {
        // interval emits 0, 1, 2 and so on, one second apart and starting at once. take stops
        // after countDown values and completes. Subscribing and observing on the main thread lets
        // the callbacks change views.
        countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(cachedSplashInfo.getCountDown())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CountdownTickConsumer(), new CountdownErrorConsumer(), new CountdownCompleteAction());
    }

    private void doAction(String action) {
        // With a null action the tap does nothing.
        if (action == null){
            return;
        }
        // Links starting with http, which includes https, go to an outside handler through
        // ACTION_VIEW. Anything else is passed to the in-app scheme handler.
        if (action.startsWith("http")) {
            // start url
            Intent intent = new Intent();
            intent.setData(Uri.parse(action));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        } else {
            SchemeHandler.getInstance().handleLink(action, true, 23);
        }
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // check splash info
        checkSplashInfo();

        // -1 is the default when nothing is stored, which marks the first run after install. The
        // current code is saved on both a first run and an update, so the next launch with the
        // same code counts as normal use.
        int cv = PreferenceUtils.getIntPreference(VERSIONCODE_FILE, VERSIONCODE_KEY, -1);
        int c = EnvUtils.getVersionCode();
        if (cv == -1) {
            PreferenceUtils.saveIntPreference(VERSIONCODE_FILE, VERSIONCODE_KEY, c);
            //第一次安装
            firstInstall();
        } else {
            if (c != cv) {
                PreferenceUtils.saveIntPreference(VERSIONCODE_FILE, VERSIONCODE_KEY, c);
                //第一次更新
                firstUpdate(c);
            } else {
                //平时使用
                notFirstUse();
            }
        }
    }

    private void firstInstall() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri parsedUri = intent.getData();
            startUpByMWebsite(parsedUri);
        } else {
            startToNext();
        }
    }

    private void firstUpdate(int versionCod) {
            // After an update the log cache is cleared before the usual routing.
            Loger.clearCache();
            Intent intent = getIntent();
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri parsedUri = intent.getData();
                startUpByMWebsite(parsedUri);
            } else {
                // Same routing as notFirstUse: a stored cookie is refreshed before moving on.
                String authCookie = AHCookieManager.getInstance().getWholeAuthCookie();
                if (!TextUtils.isEmpty(authCookie)) {
                    //刷新cookie
                    refreshCookie(false);
                } else {
                    startToNext();
                }
            }
    }

    private void startToNext() {
        // The startup checks are done. The jump waits for the countdown unless it has already
        // ended.
        readyToJump = true;
        if (countdownOver) {
            doJump();
        }
    }

    private void doJump() {
        // a skip ends the countdown, which would jump again when it ends
        if (countdown != null) {
            countdown.dispose();
        }
        // With an auth cookie and native user info the main screen opens; otherwise the login
        // screen, which opens the main screen once the user has logged in. The splash stays beneath
        // it for the answer of a new profile's gender choice.
        String authCookie = AHCookieManager.getInstance().getWholeAuthCookie();
        if (!TextUtils.isEmpty(authCookie) && UserManager.getInstance().getUserInfoNative() != null) {
            AllFutureMainActivity.actionStart(this, 0, false);
        } else {
            WanMeiLoginActivity.startWithFinishFlag(this, WanMeiLoginActivity.FINISH_FLAG_TO_MAIN);
            return;
        }
        finish();
    }

    private void notFirstUse() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri parsedUri = intent.getData();
            startUpByMWebsite(parsedUri);
        } else {
            String authCookie = AHCookieManager.getInstance().getWholeAuthCookie();
            if (!TextUtils.isEmpty(authCookie)) {
                //刷新cookie
                refreshCookie(false);
            } else {
                startToNext();
            }
        }
    }

    /**
     * With justRefreshCookie false, each branch continues to startToNext. With true, which is used
     * after a route has already opened another screen, each branch just finishes. Errors end the
     * same way.
     */
    private void refreshCookie(boolean justRefreshCookie) {
        String authCookie = AHCookieManager.getInstance().getWholeAuthCookie();
        if (!TextUtils.isEmpty(authCookie)) {
            // A cookie without partial auth logs the user out and moves on without a network call.
            if (!com.brimemex.future.marble.manager.UserManager.getInstance().isAuthedPartial() && !TextUtils.isEmpty(AHCookieManager.getInstance().getWholeAuthCookie())) {
                com.brimemex.future.marble.manager.UserManager.getInstance().logout();
                if (!justRefreshCookie) {
                    startToNext();
                } else {
                    finish();
                }
                return;
            }
            // The refresh runs asynchronously, and the next step waits for onComplete or
            // onFinalError.
            authModel.refresh().subscribe(new BaseObserver<String>() {
                @Override
                public void onFinalError(Throwable e) {
                    //刷新cookie没有权限
                    if (!justRefreshCookie) {
                        startToNext();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onNext(String data) {
                    // Only a non-empty response replaces the stored cookie. An empty one keeps the
                    // old cookie, and the flow still proceeds on completion.
                    if (data != null && data.length() > 0) {
                        AHCookieManager.getInstance().saveCookie(data);
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    if (!justRefreshCookie) {
                        startToNext();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            if (!justRefreshCookie) {
                startToNext();
            } else {
                finish();
            }
        }
    }
    //从门户跳转，处理单点登录
    private void startUpByMWebsite(Uri uri) {
        // Without a link or a matching route, startup continues as a normal cookie refresh.
        if (uri == null) {
            refreshCookie(false);
            return;
        }
        Route route = Router.handleUri(uri);
        if (route == null) {
            refreshCookie(false);
            return;
        }
        // A matched route opens its screen and the splash finishes. The cookie refresh then runs
        // with justRefreshCookie true, so it ends by finishing rather than jumping.
        route.startInRoot(this);
        finish();
        refreshCookie(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WanMeiLoginActivity.REQ_CODE) {
            // RESULT_OK comes after a new profile's gender choice: on through the day's swipe cards to the main screen, as after any login
            if (resultCode == RESULT_OK) {
                SwipeCardsActivity.Companion.actionStart(this);
            }
            // Any other result code also finishes the splash without opening anything more.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that no tick or jump runs after the views are gone.
        if (countdown != null) {
            countdown.dispose();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Field initializers run at construction, so both models exist before onCreate uses them even
     * though they are declared at the end.
     */
    private AuthModel authModel = new AuthModel();
    private SplashModel splashModel = new SplashModel();
}
