/*
 * Data holder for one user entry: id, avatar, name, summary and a relation code, on top of
 * whatever CertificationInfo adds through inheritance. Getters return exactly what the setters
 * stored; nothing is validated or derived.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.CertificationInfo;

/**
 * 点赞的用户（MineApi.getFavorUsers 的一项）。relationType 为 1 或 2 时表示已关注。
 */
public class FavorUser extends CertificationInfo {
    /**
     * The id is a primitive long, so an entry whose id was never set reads back as 0.
     */
    private long userid;
    private String avatar;
    private String username;
    private String summary;
    /**
     * Stored as the raw int code with no range check; an unset value reads as 0, which is neither
     * of the followed codes 1 and 2.
     */
    private int relationType;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }
}
