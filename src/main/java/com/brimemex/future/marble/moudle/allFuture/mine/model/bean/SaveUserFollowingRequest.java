/*
 * Holds the fields of a request to save a following relation: two int kinds, a module string and
 * four boxed Long ids. It has plain getters and setters with no validation.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

public class SaveUserFollowingRequest {
    /**
     * attentionType and relationType are primitives, so they read as 0 when never set.
     */
    private int attentionType;
    /**
     * The ids use boxed Long, so an unset id stays null rather than 0; unboxing one, as in long id
     * = getToId(), throws NullPointerException if it was never set.
     */
    private Long commonTagId;
    private Long fromId;
    private String module;
    private Long moduleId;
    private int relationType;
    private Long toId;

    public int getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(int attentionType) {
        this.attentionType = attentionType;
    }

    public Long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(Long commonTagId) {
        this.commonTagId = commonTagId;
    }

    public Long getFromId() {
        return fromId;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public Long getToId() {
        return toId;
    }

    public void setToId(Long toId) {
        this.toId = toId;
    }
}
