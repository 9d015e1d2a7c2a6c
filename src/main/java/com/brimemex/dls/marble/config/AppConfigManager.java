/*
 * Keeps the selected environment name and a map from each environment name to its base URLs, and
 * answers which set applies right now. Every lookup first reads the system property app.baseUrl. A
 * non-empty value wins and yields configs whose five URLs all equal it, ignoring both the map and
 * netType. Without it, getNetConfig looks up netType and falls back to the release entry for a
 * name the map lacks. The single instance is built eagerly in a static field, and netType stays
 * release until setNetType changes it.
 */
package com.brimemex.dls.marble.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前环境（netType）与各环境的 baseUrl。
 * 设置了系统属性 {@link #OVERRIDE_BASE_URL_PROPERTY} 时，所有接口与网页的 baseUrl 都指向它。
 */
public class AppConfigManager {

    public static final String OVERRIDE_BASE_URL_PROPERTY = "app.baseUrl";

    public static final String NET_TYPE_RELEASE = "release";
    public static final String NET_TYPE_PREVIEW = "preview";
    public static final String NET_TYPE_TEST = "test";
    public static final String NET_TYPE_DEBUG = "debug";

    private static final AppConfigManager instance = new AppConfigManager();

    private final Map<String, NetAppConfig> allNetConfigs = new HashMap<>();

    private String netType = NET_TYPE_RELEASE;

    private AppConfigManager() {
        // After the constructor, test and debug hold the very same NetAppConfig object as preview,
        // so the map has four keys but only two distinct configs.
        allNetConfigs.put(NET_TYPE_RELEASE, new NetAppConfig("https://api.example", "https://m.example",
                "https://future.m.example", "https://h5.example", "https://pic.uploads.example"));
        allNetConfigs.put(NET_TYPE_PREVIEW, new NetAppConfig("https://preview.api.example", "https://preview.m.example",
                "https://preview.future.m.example", "https://preview.h5.example", "https://preview.pic.uploads.example"));
        // 测试与调试环境没有自己的地址，与各接口 BaseUrls 的第一项一样用 preview
        allNetConfigs.put(NET_TYPE_TEST, allNetConfigs.get(NET_TYPE_PREVIEW));
        allNetConfigs.put(NET_TYPE_DEBUG, allNetConfigs.get(NET_TYPE_PREVIEW));
    }

    public static AppConfigManager getIntance() {
        return instance;
    }

    /**
     * 未设置时为 null
     */
    public String getOverrideBaseUrl() {
        String url = System.getProperty(OVERRIDE_BASE_URL_PROPERTY);
        // An empty property counts as unset, so only a non-empty value redirects the URLs.
        return TextUtils.isEmpty(url) ? null : url;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public Map<String, NetAppConfig> getAllNetConfigs() {
        String override = getOverrideBaseUrl();
        if (override == null) {
            // The live internal map is returned, so a caller that changes it also changes what
            // getNetConfig finds.
            return allNetConfigs;
        }
        // With an override, each key gets its own new allAt config: four keys give four configs,
        // all pointing at the property's value.
        Map<String, NetAppConfig> configs = new HashMap<>();
        for (String type : allNetConfigs.keySet()) {
            configs.put(type, NetAppConfig.allAt(override));
        }
        return configs;
    }

    /**
     * 当前环境的配置，未知环境按 release
     */
    public NetAppConfig getNetConfig() {
        String override = getOverrideBaseUrl();
        if (override != null) {
            return NetAppConfig.allAt(override);
        }
        NetAppConfig config = allNetConfigs.get(netType);
        // Example: netType "staging" has no entry, so get returns null and the release config is
        // served, while isOnlineEnv still reports false.
        return config != null ? config : allNetConfigs.get(NET_TYPE_RELEASE);
    }

    public boolean isOnlineEnv() {
        return NET_TYPE_RELEASE.equals(netType);
    }

    public boolean isPreviewEnv() {
        return NET_TYPE_PREVIEW.equals(netType);
    }

    public boolean isTestEnv() {
        return NET_TYPE_TEST.equals(netType);
    }

    public boolean isDebugEnv() {
        return NET_TYPE_DEBUG.equals(netType);
    }
}
