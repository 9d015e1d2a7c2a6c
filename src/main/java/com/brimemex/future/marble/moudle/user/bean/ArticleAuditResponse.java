/*
 * Mutable holder for one article's audit record, with a plain getter and setter per field and no
 * validation. Unset String fields stay null and unset int fields stay 0.
 */
package com.brimemex.future.marble.moudle.user.bean;

public class ArticleAuditResponse {
    private String auditReason;
    /**
     * Numeric status kept beside auditStatusDesc; nothing here checks that the two agree, so each
     * must be set on its own.
     */
    private int auditStatus;
    private String auditStatusDesc;
    /**
     * Held as a String and never parsed, so whatever time format is stored passes through
     * unchanged.
     */
    private String commitTime;
    private int count;
    private int editType;
    /**
     * id and ugcId are separate String identifiers; the class does not relate or derive one from
     * the other.
     */
    private String id;
    private String title;
    private String ugcId;

    public String getAuditReason() {
        return this.auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public String getUgcId() {
        return this.ugcId;
    }

    public void setUgcId(String ugcId) {
        this.ugcId = ugcId;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getEditType() {
        return this.editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public String getAuditStatusDesc() {
        return this.auditStatusDesc;
    }

    public void setAuditStatusDesc(String auditStatusDesc) {
        this.auditStatusDesc = auditStatusDesc;
    }

    public int getAuditStatus() {
        return this.auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getCommitTime() {
        return this.commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
