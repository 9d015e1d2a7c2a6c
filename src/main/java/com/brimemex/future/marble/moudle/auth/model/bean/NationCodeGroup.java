/*
 * A type string with a list of NationCode entries; the list is created empty once and, being
 * final, never replaced, so callers fill it through getValue.
 */
package com.brimemex.future.marble.moudle.auth.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首字母相同的国家和地区
 */
public class NationCodeGroup {

    private String type;

    private final List<NationCode> value = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<NationCode> getValue() {
        return value;
    }
}
