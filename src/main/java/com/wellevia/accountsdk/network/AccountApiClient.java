/*
 * Sends account requests to the server as form POSTs with OkHttp. getInstance returns one shared
 * client, and each request starts from buildCommonParams, adds its own fields and goes through
 * postForm. postForm queues the call, forwards successful responses with a body to the caller's
 * callback and turns the others into failures. quickLogin reads the ticket from the result field
 * of the reply and reports it, or an error, through a TicketCallback. Callbacks run on OkHttp's
 * background threads, not the caller's.
 */
package com.wellevia.accountsdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.accountsdk.utils.PLog;
import com.wellevia.accountsdk.utils.TempUtil;
import com.wellevia.accountsdk.utils.WelleviaDeviceUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApiClient {

    private static final String TAG = "b";

    /**
     * volatile so that a thread doing getInstance's unlocked check never sees a partly built
     * instance.
     */
    private static volatile AccountApiClient instance;

    private AccountApiClient() {
    }

    /**
     * Fields every request carries: user agent, app version, SDK version and device id. The map is
     * new on each call, so callers can add to it freely.
     */
    private HashMap<String, String> buildCommonParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.PARAM_APP_UA, "androidapp");
        params.put(ApiConstants.PARAM_APP_VERSION, WelleviaDeviceUtil.getAppVersion(context));
        params.put(ApiConstants.PARAM_SDK_VERSION, "1.4.0");
        params.put(ApiConstants.PARAM_DEVICE_ID, TempUtil.getInstance().getDeviceId());
        return params;
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from creating two clients.
     */
    public static AccountApiClient getInstance() {
        if (instance == null) {
            synchronized (AccountApiClient.class) {
                if (instance == null) {
                    instance = new AccountApiClient();
                }
            }
        }
        return instance;
    }

    private OkHttpClient createHttpClient() {
        return new OkHttpClient();
    }

    /**
     * The form body holds every entry of params. The call is queued, so this method returns before
     * any callback runs.
     */
    private void postForm(Context context, String url, Map<String, String> params, Callback delegate) {
        OkHttpClient httpClient = createHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Set<Entry<String, String>> entrys = params.entrySet();
        for (Entry<String, String> entry : entrys) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        FormBody requestBody = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        Callback wrapperFunc = new Callback() {

            @Override
            public void onFailure(Call call, IOException exception) {
                PLog.e(TAG, "call with " + url + " is Fail with Exception : " + exception);
                if (delegate != null) {
                    delegate.onFailure(call, exception);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                PLog.i(TAG, "call with " + url + " is Success:" + response);
                // On success the response is handed over open, and the delegate must read or close
                // it. In the other branch, response.message() is reported as an IOException and
                // the response is closed here.
                if (response.isSuccessful() && response.body() != null) {
                    if (delegate != null) {
                        delegate.onResponse(call, response);
                    }
                } else {
                    if (delegate != null) {
                        IOException exception = new IOException(response.message());
                        delegate.onFailure(call, exception);
                    }
                    response.close();
                }
            }
        };
        httpClient.newCall(request).enqueue(wrapperFunc);
    }

    /**
     * 快速登录
     *
     * @param context  上下文
     * @param appId    游戏Id
     * @param token    token
     * @param callback 返回TicketCallback 处理登录等。
     */
    public void quickLogin(Context context, String appId, String token, ResultCallback.TicketCallback callback) {
        HashMap<String, String> params = buildCommonParams(context);
        params.put(ApiConstants.PARAM_APP_ID, appId);
        params.put(ApiConstants.PARAM_TOKEN, token);
        postForm(context, ApiConstants.QUICK_LOGIN_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(ApiConstants.QUICK_LOGIN_URL, e != null ? e.getMessage() : "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it; the body is not null because
                // postForm forwards only responses that have one.
                String json = response.body().string();
                PLog.i("登录", "获取ticket成功");
                try {
                    JSONObject obj = new JSONObject(json);
                    // A missing result field throws into the catch below. An empty value or the
                    // text null is reported as an error, not as a ticket.
                    String ticket = obj.getString("result");
                    if (TextUtils.isEmpty(ticket) || TextUtils.equals(ticket, "null")) {
                        if (callback != null) {
                            callback.onError(ApiConstants.QUICK_LOGIN_URL, "ticket 为空");
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(ApiConstants.QUICK_LOGIN_URL, ticket);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(ApiConstants.QUICK_LOGIN_URL, e.getMessage());
                    }
                }
            }
        });
    }




}
