/*
 * Holds one piece of text extra info for a work: a key, and a text that may be a single string or
 * a list of them.
 */
package com.brimemex.future.marble.common.upload.model.bean;

/**
 * 文字类附加信息，text 为文字或文字列表。
 */
public class UploadOtherInfo_Text {
    private String key;
    private Object text;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getText() {
        return text;
    }

    public void setText(Object text) {
        this.text = text;
    }
}
