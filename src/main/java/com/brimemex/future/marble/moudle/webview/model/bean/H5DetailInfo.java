package com.brimemex.future.marble.moudle.webview.model.bean;

import java.util.List;

/**
 * The detail information an H5 page hands to the native side, as parsed by WebFragment and posted
 * in WebEvent.H5DetailInfoGot: the page's catalog, its pictures and their captions.
 */
public class H5DetailInfo {
    private List<CatalogBean> catalogs;
    private List<String> imageUrls;
    private List<String> captureArray;

    public List<CatalogBean> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<CatalogBean> catalogs) {
        this.catalogs = catalogs;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<String> getCaptureArray() {
        return captureArray;
    }

    public void setCaptureArray(List<String> captureArray) {
        this.captureArray = captureArray;
    }
}
