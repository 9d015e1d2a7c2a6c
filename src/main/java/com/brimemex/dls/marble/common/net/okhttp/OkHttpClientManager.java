/*
 * Holds two OkHttpClients with the same interceptors, an AHInterceptor and one that sets the
 * User-Agent; they differ only in the three timeouts passed to OkHttpHelper. getInstance rebuilds
 * both whenever ApplicationManager reports a different application object than the one stored at
 * creation. A caller that caches a client should therefore compare it on each use, as
 * RepositoryManager does.
 */
package com.brimemex.dls.marble.common.net.okhttp;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;

import com.bratelor.dls.marble.basesdk.utils.EnvUtils;

import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 全局 OkHttpClient：每个请求都经过 AHInterceptor（签名 ax 头与 cookie）。上传用的 client 超时更长。
 * 属于当前的 Application（缓存目录、CookieManager），Application 换了（如测试之间）时重建。
 */
public class OkHttpClientManager {

    /**
     * 打开后打印请求并信任所有 https 证书
     */
    public static boolean canTrustAll = false;

    private static volatile OkHttpClientManager instance;

    /**
     * Captured at construction; getInstance compares it by reference.
     */
    private final Object application = ApplicationManager.getApplication();

    private final OkHttpClient okHttpClient;

    private final OkHttpClient uploadOkHttpClient;

    private OkHttpClientManager() {
        // User-Agent 带上应用版本（与网页容器的写法相同），服务端据此知道调用方的版本，如升级检查
        String userAgent = "Android Marble(" + EnvUtils.getVersionName() + ")";
        // header replaces any User-Agent already on the request instead of adding a second one.
        Interceptor version = chain -> chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
        okHttpClient = OkHttpHelper.createOkHttpClient(15, 15, 15, Arrays.asList(new AHInterceptor(), version));
        uploadOkHttpClient = OkHttpHelper.createOkHttpClient(30, 60, 120, Arrays.asList(new AHInterceptor(), version));
    }

    public static OkHttpClientManager getInstance() {
        // Double-checked under the class lock; the field is volatile so another thread sees a
        // fully built instance.
        if (instance == null || instance.application != ApplicationManager.getApplication()) {
            synchronized (OkHttpClientManager.class) {
                if (instance == null || instance.application != ApplicationManager.getApplication()) {
                    instance = new OkHttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public OkHttpClient getUploadOkHttpClient() {
        return uploadOkHttpClient;
    }
}
