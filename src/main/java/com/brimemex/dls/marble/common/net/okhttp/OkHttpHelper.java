/*
 * Builds OkHttpClient instances from caller-given timeouts and interceptors, each with a disk
 * cache. The cache lives in an httpCache folder under the app's external files directory, or under
 * its internal cache directory when the external one comes back null. The caller's interceptors
 * are added in list order. When OkHttpClientManager.canTrustAll is set, a body-level logging
 * interceptor and further builder options are added after them.
 */
package com.brimemex.dls.marble.common.net.okhttp;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;

import java.io.File;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpHelper {

    /**
     * Timeouts are in seconds; connect and read values are passed through as given, and a null
     * interceptor list simply adds none.
     */
    public static final OkHttpClient createOkHttpClient(int connectTimeout, int readTimeout, int writeTimeout, List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        File httpCacheDir = ApplicationManager.getContext().getExternalFilesDir("httpCache");
        if (null == httpCacheDir) {
            httpCacheDir = new File(ApplicationManager.getContext().getCacheDir(), "httpCache");
        }
        // 100 * 1024 * 1024 = 104857600 bytes, the most OkHttp keeps in this cache before evicting
        // entries.
        builder.cache(new Cache(httpCacheDir, 100 * 1024 * 1024));

        //设置超时
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        // A writeTimeout of zero or less skips this call and leaves OkHttp's default write timeout
        // in place.
        if (writeTimeout > 0) {
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        }
        //设置拦截器
        if (null != interceptors) {
            for (Interceptor item : interceptors) {
                // Added in list order, so the first interceptor sees each request first and its
                // response last.
                builder.addInterceptor(item);
            }
        }

        if (OkHttpClientManager.canTrustAll) {
            // Added after the caller's interceptors, so it logs requests with the headers and
            // bodies they set.
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.level(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);

            //设置可访问所有的https网站
            builder.sslSocketFactory(createSSLSocketFactory(), new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {

                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {

                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            });

            HostnameVerifier allowAllHostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };
            builder.hostnameVerifier(allowAllHostnameVerifier);
        }

        return builder.build();
    }

    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }

        return ssfFactory;
    }
}
