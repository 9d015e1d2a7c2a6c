/*
 * Hands out the current environment's web and upload base URLs. Every getter asks AppConfigManager
 * for its config on each call and keeps nothing itself, so a new netType or override property
 * shows on the very next call.
 */
package com.brimemex.dls.marble.manager;

import com.brimemex.dls.marble.config.AppConfigManager;

/**
 * 网页与上传地址，都取自当前环境的 NetAppConfig
 */
public class BaseUrlManager {

    private static final BaseUrlManager instance = new BaseUrlManager();

    public static BaseUrlManager getInstance() {
        return instance;
    }

    public String getNormalBaseUrl() {
        return AppConfigManager.getIntance().getNetConfig().getNormalBaseUrl();
    }

    public String getMobileSiteBaseUrl() {
        return AppConfigManager.getIntance().getNetConfig().getMobileSiteBaseUrl();
    }

    public String getMoblieFutrueBaseUrl() {
        return AppConfigManager.getIntance().getNetConfig().getMobileFutureSiteBaseUrl();
    }

    public String getH5BaseUrl() {
        return AppConfigManager.getIntance().getNetConfig().getH5BaseUrl();
    }

    public String getPicBaseUrl() {
        return AppConfigManager.getIntance().getNetConfig().getPicBaseUrl();
    }

    /**
     * 社区图片上传（multipart 字段 userfile，返回 data.imageUrl）
     */
    public String getCommunityPicUploadUrl() {
        // The result is the picture base followed by "/upload/", so it moves with the environment
        // and the override like the other getters.
        return getPicBaseUrl() + "/upload/";
    }
}
