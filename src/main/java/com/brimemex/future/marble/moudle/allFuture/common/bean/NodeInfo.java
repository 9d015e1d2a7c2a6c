/*
 * Describes one node shown in a list with the fields needed to draw, follow and open it. It has
 * the same attentionType, commonTagId, module and moduleId fields as RecommendTag, so both carry
 * the same four identifiers; all members are plain serializable get/set pairs.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * A node in a list, e.g. a team's player.
 */
public class NodeInfo implements Serializable {
    private long id;
    private String name;
    private String intro;
    private ImageObject cover;
    /**
     * attentionType is an int code whose values are not spelled out here; 0 is what an unset field
     * reads.
     */
    private int attentionType;
    private long commonTagId;
    private String module;
    private long moduleId;
    /**
     * hasFollowed is mutable through setHasFollowed, so a follow toggle can update the object in
     * place.
     */
    private boolean hasFollowed;
    /**
     * official is a plain flag; officialType adds a string kind beside it, and the two are set
     * independently.
     */
    private boolean official;
    private String officialType;
    /**
     * action is kept as an opaque string; nothing here parses it.
     */
    private String action;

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

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public String getOfficialType() {
        return officialType;
    }

    public void setOfficialType(String officialType) {
        this.officialType = officialType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
