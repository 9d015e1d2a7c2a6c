/*
 * Adds WebView cookies and a signature header named ax to outgoing OkHttp calls. Before each call
 * it copies the cookies CookieManager holds for the URL into the Cookie header. It then computes
 * ax with Verify.verify over the URL, or over the URL followed by the UTF-8 body text for POST
 * requests. After the call it stores every Set-Cookie header back into CookieManager and flushes
 * it.
 */
package com.brimemex.dls.marble.common.net.okhttp;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bratelor.verifylib.Verify;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

class AHInterceptor implements Interceptor {

    private CookieManager cookieManager = CookieManager.getInstance();

    /**
     * One reusable Buffer per thread per interceptor instance, so concurrent calls on different
     * threads never share a buffer.
     */
    private ThreadLocal<Buffer> bufferThreadLocal = new ThreadLocal<>();

    private static final String[] APIS_GETCOOKIE = {
            "/api/m/auth/v1/n/sms/send",
    };

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String url = request.url().toString();

        String cookie = cookieManager.getCookie(url);

        Request.Builder requestBuilder = request.newBuilder();

        if (!TextUtils.isEmpty(cookie)) {
            // header replaces any Cookie header already on the request rather than adding a second
            // one; with no stored cookie the request keeps whatever it had.
            requestBuilder.header("Cookie", cookie);
        }

        String method = request.method();
        // Only GET and POST are signed; PUT, DELETE and other methods go out without an ax header.
        if ("get".equalsIgnoreCase(method)) {
            requestBuilder.header("ax", Verify.verify(request.url().toString()));
        } else if ("post".equalsIgnoreCase(method)) {
            RequestBody requestBody = request.body();

            MediaType mediaType = requestBody.contentType();
            if (mediaType != null && "json".equalsIgnoreCase(mediaType.subtype())) {

                Buffer buffer = bufferThreadLocal.get();
                if (buffer == null) {
                    buffer = new Buffer();
                    bufferThreadLocal.set(buffer);
                }
                // Cleared before use in case an earlier write left bytes behind; readString below
                // drains it again.
                buffer.clear();

                requestBody.writeTo(buffer);
                String json = buffer.readString(StandardCharsets.UTF_8);
                requestBuilder.header("ax", Verify.verify(request.url().toString() + json));

            } else {

                // An unknown length of -1 is not zero, so such bodies are read and signed like the
                // JSON case; only a known empty body is signed by URL alone.
                if (requestBody.contentLength() == 0) {

                    requestBuilder.header("ax", Verify.verify(request.url().toString()));

                } else {

                    Buffer buffer = bufferThreadLocal.get();
                    if (buffer == null) {
                        buffer = new Buffer();
                        bufferThreadLocal.set(buffer);
                    }
                    buffer.clear();

                    requestBody.writeTo(buffer);
                    String json = buffer.readString(StandardCharsets.UTF_8);
                    requestBuilder.header("ax", Verify.verify(request.url().toString() + json));
                }

            }
        }

        // The signed, cookie-bearing copy is what continues down the chain; the original request
        // object is left unchanged.
        Response response = chain.proceed(requestBuilder.build());

        List<String> cookies = response.headers("Set-Cookie");
        for (String c : cookies) {
            // Stored under the URL of response.request(), which can differ from url when the call
            // was redirected.
            cookieManager.setCookie(response.request().url().toString(), c);
        }

        // Persists the cookie store now; it runs even when no Set-Cookie header came back.
        cookieManager.flush();

        return response;
    }

    private boolean checkNeedGetCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String api : APIS_GETCOOKIE) {
            if (url.contains(api)) {
                return true;
            }
        }
        return false;
    }

}
