/*
 * Holds the five base URLs that one environment uses: the plain API, the mobile site, the future
 * mobile site, H5 pages and pictures. Every field is final and set once in the constructor, which
 * is why AppConfigManager can map preview, test and debug to one shared instance.
 */
package com.brimemex.dls.marble.config;

/**
 * 一个环境下接口与网页的各个 baseUrl
 */
public class NetAppConfig {

    private final String normalBaseUrl;
    private final String mobileSiteBaseUrl;
    private final String mobileFutureSiteBaseUrl;
    private final String h5BaseUrl;
    private final String picBaseUrl;

    public NetAppConfig(String normalBaseUrl, String mobileSiteBaseUrl, String mobileFutureSiteBaseUrl,
                        String h5BaseUrl, String picBaseUrl) {
        this.normalBaseUrl = normalBaseUrl;
        this.mobileSiteBaseUrl = mobileSiteBaseUrl;
        this.mobileFutureSiteBaseUrl = mobileFutureSiteBaseUrl;
        this.h5BaseUrl = h5BaseUrl;
        this.picBaseUrl = picBaseUrl;
    }

    /**
     * 所有 baseUrl 都指向同一个地址
     */
    public static NetAppConfig allAt(String baseUrl) {
        // Builds a new instance on each call, and AppConfigManager calls it on every lookup while
        // the override property is set.
        return new NetAppConfig(baseUrl, baseUrl, baseUrl, baseUrl, baseUrl);
    }

    /**
     * 没有 BaseUrls 注解的接口与通用上传用的地址
     */
    public String getNormalBaseUrl() {
        return normalBaseUrl;
    }

    public String getMobileSiteBaseUrl() {
        return mobileSiteBaseUrl;
    }

    public String getMobileFutureSiteBaseUrl() {
        return mobileFutureSiteBaseUrl;
    }

    public String getH5BaseUrl() {
        return h5BaseUrl;
    }

    public String getPicBaseUrl() {
        return picBaseUrl;
    }
}
