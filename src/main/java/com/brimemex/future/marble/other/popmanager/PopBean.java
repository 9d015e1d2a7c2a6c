/*
 * Describes one popup entry: a tag, a PopType, a class reference, the PopDialog instance,
 * serializable data for it and a ready flag. It only stores these values through getters and
 * setters. No field is checked or defaulted here, so each starts as null or false until it is set.
 */
package com.brimemex.future.marble.other.popmanager;

import java.io.Serializable;

public class PopBean {

    private Serializable data;

    private String tag;
    private PopType type;
    private Class cls;
    private PopDialog dialog;
    private boolean isReady;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public PopType getType() {
        return type;
    }

    public void setType(PopType type) {
        this.type = type;
    }

    public Class getCls() {
        return cls;
    }

    public void setCls(Class cls) {
        this.cls = cls;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public PopDialog getDialog() {
        return dialog;
    }

    public void setDialog(PopDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }
}
