/*
 * Serializable bean for one entry with an id, code, name, icon URL, position type, action string
 * and common tag id, all set and read through plain accessors with no checks.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2.bean;

import java.io.Serializable;

public class GoldenPositionBean implements Serializable {
    /**
     * A boxed Long, so it can be null, unlike commonTagId, a primitive long that reads as 0 when
     * unset; unboxing a null id into a long throws NullPointerException.
     */
    private Long id;
    private String code;
    private String name;
    private String iconUrl;
    private String positionType;
    private String action;
    private long commonTagId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(long commonTagId) {
        this.commonTagId = commonTagId;
    }

}
