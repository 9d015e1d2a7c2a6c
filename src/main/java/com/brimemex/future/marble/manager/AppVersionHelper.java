/*
 * Opens this app's store listing for an upgrade, preferring an installed market app and otherwise
 * the upgrade's own URL. A lazily created singleton builds one market details URI from the package
 * name, and getNativeAppMarket asks the package manager which activities can view it.
 * downLoadByMarketOrBrowser runs that list through an RxJava pipeline bound to the activity's
 * lifecycle, filters it against the upgrade's flavor entries, then launches the first match or, on
 * error, the browser.
 */
package com.brimemex.future.marble.manager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.common.rx.RxUtils;
import com.bratelor.dls.marble.basesdk.common.rx.SimpleObserer;
import com.brimemex.future.marble.other.upgrade.model.bean.Upgrade;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AppVersionHelper {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AppVersionHelper instance;
    private Uri marketUri;

    private AppVersionHelper() {
        // Built once from the application context's package name, so every market intent targets
        // this app's own listing.
        marketUri = Uri.parse("market://details?id="
                + ApplicationManager.getContext().getPackageName());
    }

    public static final AppVersionHelper getInstance() {
        if (instance == null) {
            synchronized (AppVersionHelper.class) {
                if (instance == null) {
                    instance = new AppVersionHelper();
                }
            }
        }
        return instance;
    }

    public List<ResolveInfo> getNativeAppMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                marketUri);
        PackageManager pm = ApplicationManager.getContext().getPackageManager();
        // Returns each activity registered for the market URI, whether or not it will pass the
        // flavor filter below.
        return pm.queryIntentActivities(intent, 0);
    }

    public void downLoadByMarketOrBrowser(RxAppCompatActivity activity, Upgrade upgrade) {
        Observable
                .just(Arrays.asList(upgrade.getFlavor()))
                .compose(RxUtils.<List<String>>bindToLifecycle(activity))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .map(new Function<List<String>, List<ResolveInfo>>() {
                    @Override
                    public List<ResolveInfo> apply(List<String> stringList) throws Exception {
                        // A null returned from this RxJava 2 mapper is signalled as an error
                        // instead of an item, so each early null below ends in onError's browser
                        // fallback.
                        if (stringList == null) {
                            return null;
                        }
                        List<ResolveInfo> infos = getNativeAppMarket();
                        if (infos == null) {
                            return null;
                        }
                        PackageManager pm = ApplicationManager.getContext().getPackageManager();
                        Iterator<ResolveInfo> iterator = infos.iterator();
                        // keep only installed markets that are listed for this flavor
                        while (iterator.hasNext()) {
                            ResolveInfo resolveInfo = iterator.next();
                            String packageName = resolveInfo.activityInfo.packageName;
                            // A market survives only if its package is named in the flavor list
                            // and has a launch intent; e.g. list [a] with markets a and b keeps
                            // just a.
                            if ((!stringList.contains(packageName))
                                    || pm.getLaunchIntentForPackage(packageName) == null) {
                                iterator.remove();
                            }
                        }

                        if (infos.size() == 0) {
                            return null;
                        } else {
                            return infos;
                        }

                    }
                })
                .subscribe(new SimpleObserer<List<ResolveInfo>>() {
                    @Override
                    public void onNext(List<ResolveInfo> resolveInfos) {
                        // The list is non-empty here because an empty result was turned into null
                        // and so into an error; the first remaining market wins.
                        ResolveInfo resolveInfo = resolveInfos.get(0);
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                marketUri);
                        intent.setPackage(resolveInfo.activityInfo.packageName);
                        // NEW_TASK is added only on this market path, not on the browser path in
                        // onError.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                        intent.setAction(Intent.ACTION_VIEW);
                        // Replaces the market URI with the upgrade's URL, so the fallback opens
                        // whatever that URL points to.
                        Uri content_url = Uri.parse(upgrade.getUrl());
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    }
                });
    }
}
