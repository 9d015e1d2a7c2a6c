/*
 * Posts a byte body to a URL on a new background thread and reports the outcome through
 * HttpCallback. Requests carry appId and gzip headers. A success needs both a 2xx status and a
 * result header equal to SUCCESS; the body is then AES-decrypted with aesKey, gunzipped and
 * decoded as UTF-8. Callbacks run on that background thread, not on the caller's thread.
 */
package cn.alrinix.ql.net;

import cn.alrinix.ql.utils.GzipUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    private static final MediaType MEDIA_TYPE_PLAINTEXT  = MediaType.parse("application/json;charset=utf-8");

    public static void sendRequest(final String url, final String appid, final String aesKey, final byte[] body, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestBody requestBody = RequestBody.create(MEDIA_TYPE_PLAINTEXT, body);
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().addHeader("appId", appid).addHeader("gzip", "on").url(url).post(requestBody).build();
                    Response response = client.newCall(request).execute();
                    try {
                    String result = response.header("result");
                    // A non-2xx status reports the numeric code, e.g. "404"; a 2xx with any other
                    // result header reports that header's value.
                    if (response.isSuccessful()) {
                        if (result.equals("SUCCESS")) {
                            byte[] bytes = response.body().bytes();
                            // The body is decrypted first and the decrypted bytes are then
                            // gunzipped; swapping the two steps would hand ciphertext to the
                            // decompressor.
                            byte[] decrypt = AES.decrypt(bytes, aesKey, "UTF-8");
                            byte[] decompress = GzipUtils.decompress(decrypt);
                            String result1 = new String(decompress, "UTF-8");
                            callback.onSuccess(result1);
                        } else {
                            callback.onFailed("" + result);
                        }
                    } else {
                        callback.onFailed("" + response.code());
                    }
                    } finally {
                        // The body is closed on every outcome inside the inner try, so the
                        // connection is released even when a callback path fails.
                        response.body().close();
                    }
                } catch (Exception e) {
                    // Any exception, including one from the network call itself, reaches onFailed
                    // with its message.
                    callback.onFailed(e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
