package com.brimemex.future.marble.moudle.webview.model.bean;

/**
 * One entry of an H5 page's catalog (H5DetailInfo.catalogs).
 */
public class CatalogBean {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
