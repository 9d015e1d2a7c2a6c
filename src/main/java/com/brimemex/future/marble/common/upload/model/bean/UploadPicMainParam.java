/*
 * Forms the request body for the image upload endpoint: the list of uploaded pictures plus the
 * item id, language, module and source they belong to.
 */
package com.brimemex.future.marble.common.upload.model.bean;

import java.util.List;

/**
 * 上传图片信息的请求体（/api/m/media/v1/image/upload/）。
 */
public class UploadPicMainParam {
    /**
     * Typed as UploadPicParam, so UploadPaintingParam entries, which extend it, can be sent in the
     * same list.
     */
    private List<UploadPicParam> imageList;
    private String itemId;
    private String language;
    private String module;
    private String source;

    public List<UploadPicParam> getImageList() {
        return imageList;
    }

    public void setImageList(List<UploadPicParam> imageList) {
        this.imageList = imageList;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
