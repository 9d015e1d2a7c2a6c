/*
 * Carries the body of one user message as plain fields with getters and setters. These include
 * link and title strings, before and after ActivityTimeInfo values, the user's own comment and
 * another user's comment, a SocialInfoPojo, free text and a group of guess fields. No getter
 * transforms its value, so links come back exactly as set, unlike the "https:"-prefixing getters
 * in Media, NewsContent and SocialInfoPojo.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo;

public class MsgContent {
    /**
     * contentUrl, url, noticeTitleUrl and guessDetailUrl are all returned verbatim; none of them
     * is normalized to https.
     */
    private String contentUrl;
    private String title;
    private String url;
    /**
     * beforeActivityTime and afterActivityTime are separate references; setting one leaves the
     * other unchanged.
     */
    private ActivityTimeInfo beforeActivityTime;
    private ActivityTimeInfo afterActivityTime;
    /**
     * Starts as an empty string, so a fresh instance returns "" rather than null, though
     * setAuditContent(null) can still store null.
     */
    private String auditContent = "";
    private String noticeTitleUrl;
    /**
     * otherComment and ownComment share the type UserMsgCommentPojo but are held independently,
     * and either may be null.
     */
    private UserMsgCommentPojo otherComment;
    private UserMsgCommentPojo ownComment;
    /**
     * Held as a String rather than a Java enum, so any value set is kept without validation.
     */
    private String userMsgContentTypeEnum;
    private SocialInfoPojo socialInfoPojo;
    private String words;
    //竞猜
    private long guessId;
    private String guessTitle;
    /**
     * Like userMsgContentTypeEnum, a plain String that is stored and returned without any check.
     */
    private String guessResultEnum;
    /**
     * An int, so it holds values only up to Integer.MAX_VALUE.
     */
    private int amount;
    private String guessDetailUrl;


    public long getGuessId() {
        return guessId;
    }

    public void setGuessId(long guessId) {
        this.guessId = guessId;
    }

    public String getGuessTitle() {
        return guessTitle;
    }

    public void setGuessTitle(String guessTitle) {
        this.guessTitle = guessTitle;
    }

    public String getGuessResultEnum() {
        return guessResultEnum;
    }

    public void setGuessResultEnum(String guessResultEnum) {
        this.guessResultEnum = guessResultEnum;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGuessDetailUrl() {
        return guessDetailUrl;
    }

    public void setGuessDetailUrl(String guessDetailUrl) {
        this.guessDetailUrl = guessDetailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ActivityTimeInfo getBeforeActivityTime() {
        return beforeActivityTime;
    }

    public void setBeforeActivityTime(ActivityTimeInfo beforeActivityTime) {
        this.beforeActivityTime = beforeActivityTime;
    }

    public ActivityTimeInfo getAfterActivityTime() {
        return afterActivityTime;
    }

    public void setAfterActivityTime(ActivityTimeInfo afterActivityTime) {
        this.afterActivityTime = afterActivityTime;
    }

    public String getAuditContent() {
        return auditContent;
    }

    public void setAuditContent(String auditContent) {
        this.auditContent = auditContent;
    }

    public String getNoticeTitleUrl() {
        return noticeTitleUrl;
    }

    public void setNoticeTitleUrl(String noticeTitleUrl) {
        this.noticeTitleUrl = noticeTitleUrl;
    }

    public UserMsgCommentPojo getOtherComment() {
        return otherComment;
    }

    public void setOtherComment(UserMsgCommentPojo otherComment) {
        this.otherComment = otherComment;
    }

    public UserMsgCommentPojo getOwnComment() {
        return ownComment;
    }

    public void setOwnComment(UserMsgCommentPojo ownComment) {
        this.ownComment = ownComment;
    }

    public String getUserMsgContentTypeEnum() {
        return userMsgContentTypeEnum;
    }

    public void setUserMsgContentTypeEnum(String userMsgContentTypeEnum) {
        this.userMsgContentTypeEnum = userMsgContentTypeEnum;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public SocialInfoPojo getSocialInfoPojo() {
        return socialInfoPojo;
    }

    public void setSocialInfoPojo(SocialInfoPojo socialInfoPojo) {
        this.socialInfoPojo = socialInfoPojo;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
