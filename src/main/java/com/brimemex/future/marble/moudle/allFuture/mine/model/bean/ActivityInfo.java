/*
 * Plain holder for one published-activity entry: each field is set and read back unchanged, with
 * nothing derived or checked.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedMedia;

/**
 * 用户已发布的活动（MineApi.getPublishedActivity 的一项）：审核记录 id、原活动 id、审核状态
 * （AGREE / WAIT / REJECT）与驳回原因、名称、封面、创建时间、跳转链接和阅读、评论、点赞数。
 */
public class ActivityInfo {
    /**
     * Boxed Longs: a missing id reads as null, and unboxing it into a long would throw.
     */
    private Long id;
    private Long originalActivityId;
    /**
     * Any string is accepted; nothing here limits it to AGREE, WAIT or REJECT.
     */
    private String auditStatus;
    /**
     * Stored as given, whatever auditStatus holds.
     */
    private String auditResult;
    private String name;
    private FeedMedia cover;
    /**
     * Kept as a String; nothing here parses or formats it.
     */
    private String createTime;
    private String action;
    /**
     * The counts are primitive ints, so a missing count reads as 0 and can't be told from a real
     * 0.
     */
    private int readNum;
    private int commentNum;
    private int likeNum;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOriginalActivityId() {
        return originalActivityId;
    }

    public void setOriginalActivityId(Long originalActivityId) {
        this.originalActivityId = originalActivityId;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(String auditResult) {
        this.auditResult = auditResult;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FeedMedia getCover() {
        return cover;
    }

    public void setCover(FeedMedia cover) {
        this.cover = cover;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
}
