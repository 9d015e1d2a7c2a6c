/*
 * An X509TrustManager whose two checks return without throwing, so every chain passes, and whose
 * accepted-issuer list is empty.
 */
package com.brimemex.dls.marble.common.net.okhttp;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 信任所有证书，只在 OkHttpClientManager.canTrustAll 打开时使用
 */
class TrustAllCerts implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // A new empty array, never null.
        return new X509Certificate[0];
    }
}
