/*
 * Describes a tag offered to follow, with the fields to draw it, open it by its action string and
 * mark it chosen. It carries the same attentionType, commonTagId, module and moduleId fields as
 * NodeInfo; PageObject holds lists of it as recommended and followed tags.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * A recommended channel or tag to follow.
 */
public class RecommendTag implements Serializable {
    private long id;
    private String name;
    private String intro;
    private ImageObject cover;
    /**
     * action is kept as an opaque string.
     */
    private String action;
    /**
     * selected is a per-item choice flag, false until set, that a picker can flip with setSelected
     * and read back with isSelected.
     */
    private boolean selected;
    /**
     * attentionType is an int code; 0 is what an unset value reads.
     */
    private int attentionType;
    private long commonTagId;
    private String module;
    private long moduleId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public ImageObject getCover() {
        return cover;
    }

    public void setCover(ImageObject cover) {
        this.cover = cover;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(int attentionType) {
        this.attentionType = attentionType;
    }

    public long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(long commonTagId) {
        this.commonTagId = commonTagId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }
}
