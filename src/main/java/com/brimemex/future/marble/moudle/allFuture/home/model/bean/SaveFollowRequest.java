/*
 * Request body for saving a follow relation: the follower (fromId), the target (toId), the
 * relation and attention types, and the module and tag of the target. It is a plain holder with no
 * checks, so unset numbers go out as 0 and an unset module as null.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

public class SaveFollowRequest {

    private int attentionType;
    private long commonTagId;
    private long fromId;
    private String module;
    /**
     * Declared int, while ChannelFeedBean keeps moduleId as long, so copying it over needs a
     * narrowing cast.
     */
    private int moduleId;
    private int relationType;
    private long toId;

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

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }
}
