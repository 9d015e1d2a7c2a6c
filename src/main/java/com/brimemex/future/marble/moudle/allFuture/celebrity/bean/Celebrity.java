package com.brimemex.future.marble.moudle.allFuture.celebrity.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject;

import java.io.Serializable;

public class Celebrity implements Serializable {
    private long id;
    private long commonTagId;
    private long moduleId;
    private String module;
    private String name;
    private String intro;
    private ImageObject cover;
    private String action;
    private boolean hasFollowed;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(long commonTagId) {
        this.commonTagId = commonTagId;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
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

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

}
