/*
 * Describes one follow action: the target in toId, an optional common tag id, and two int type
 * codes.
 */
package com.brimemex.future.activity.common.bean;

public class FollowRequest {

    private Long commonTagId;
    private Long toId;
    /**
     * The type codes are plain ints and default to 0 when never set, while the two ids stay null.
     */
    private int attentionType;
    private int relationType;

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
