// Stand-in for the maker's Dfga analytics SDK (com.wellevia.dfga.sdk, not served): events are posted to the configured log host, or to the app.baseUrl override.
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.bratelor.dls.marble.basesdk.utils.EnvUtils;
import com.brimemex.dls.marble.config.AppConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 事件上报：每个事件带上项目的公共属性、设备 id 与登录用户，异步 POST 到项目配置的日志域名下的 /dfga/track
 * （设置了应用的覆盖地址时发到覆盖地址）。数据采集关闭时不上报。
 */
public class DfgaPlatform {

    private static final String TAG = "DfgaPlatform";

    private static final DfgaPlatform instance = new DfgaPlatform();

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Map<String, DfgaConfig> configs = new HashMap<>();

    private final Map<String, Map<String, String>> superProperties = new HashMap<>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final OkHttpClient client = new OkHttpClient();

    private DfgaConfig mainConfig;

    private String deviceId;

    private String userId;

    private boolean collect = true;

    private boolean debug;

    public static DfgaPlatform getInstance() {
        return instance;
    }

    public synchronized void initAppInfo(Context context, DfgaConfig config) {
        mainConfig = config;
        initSubAppInfo(context, config);
    }

    public synchronized void initSubAppInfo(Context context, DfgaConfig config) {
        configs.put(config.projectName, config);
        if (deviceId == null) {
            deviceId = EnvUtils.getDeviceUUID(context);
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized void registerSuperProperties(String projectName, Map<String, String> properties) {
        superProperties.put(projectName, new HashMap<>(properties));
    }

    public void enableDataCollect(Context context) {
        collect = true;
    }

    public void disableDataCollect(Context context) {
        collect = false;
    }

    public void login(String userId) {
        this.userId = userId;
    }

    public void logout(String userId) {
        if (userId != null && userId.equals(this.userId)) {
            this.userId = null;
        }
    }

    /**
     * 未初始化时为 null
     */
    public Map<String, String> getDeviceInfo() {
        if (deviceId == null) {
            return null;
        }
        Map<String, String> info = new HashMap<>();
        info.put("$device_id", deviceId);
        return info;
    }

    /**
     * 主应用的事件
     */
    public boolean uploadEvent(String eventName, Map<String, String> properties) {
        return mainConfig != null && upload(mainConfig, eventName, properties);
    }

    /**
     * 子 SDK 的事件，projectName 为 initSubAppInfo 时的项目名
     */
    public boolean uploadEvent(String projectName, String eventName, Map<String, String> properties, int level) {
        DfgaConfig config = configs.get(projectName);
        return config != null && upload(config, eventName, properties);
    }

    private synchronized boolean upload(DfgaConfig config, String eventName, Map<String, String> properties) {
        if (!collect || eventName == null) {
            return false;
        }
        JSONObject event = new JSONObject();
        event.put("project", config.projectName);
        event.put("channel", config.appDownloadChannel);
        event.put("event", eventName);
        event.put("device_id", deviceId);
        event.put("user_id", userId);
        event.put("time", System.currentTimeMillis());
        JSONObject props = new JSONObject();
        Map<String, String> common = superProperties.get(config.projectName);
        if (common != null) {
            props.putAll(common);
        }
        if (properties != null) {
            props.putAll(properties);
        }
        event.put("properties", props);
        String override = AppConfigManager.getIntance().getOverrideBaseUrl();
        String domain = override != null ? override : config.clientLogDomain;
        Request request = new Request.Builder().url(domain + "/dfga/track")
                .post(RequestBody.create(JSON_TYPE, event.toJSONString())).build();
        executor.execute(() -> {
            try {
                client.newCall(request).execute().close();
            } catch (Exception e) {
                if (debug) {
                    Log.d(TAG, "upload failed: " + e);
                }
            }
        });
        return true;
    }
}
