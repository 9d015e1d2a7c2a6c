/*
 * Holds one feed entry: its type and status strings, the owning user, a creation time and two
 * content parts, all through plain accessors.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 一条动态（用户动态列表 MineApi.getTidings 的一项）：newsType 说明是关注、评论、点赞、发布还是竞猜，userAvatarName 是动态的主人，newsContent 是被评论、点赞的内容，newsBizContent 是用户自己写的内容。activeStatus 为 DELETED 的已删除。
 */
public class Tiding {
    private String newsType;
    /**
     * A FavorUser, so the entry's owner carries the same id, avatar, name, summary and relation
     * fields as a user in a like list.
     */
    private FavorUser userAvatarName;
    /**
     * Stored as received, unparsed.
     */
    private String createTime;
    /**
     * A plain string, so recognising the deleted state means comparing it as text.
     */
    private String activeStatus;
    /**
     * newsContent and newsBizContent are separate objects; either stays null when the data has no
     * such part, since nothing here fills a default.
     */
    private NewsContent newsContent;
    private NewsBizContent newsBizContent;

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public FavorUser getUserAvatarName() {
        return userAvatarName;
    }

    public void setUserAvatarName(FavorUser userAvatarName) {
        this.userAvatarName = userAvatarName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public NewsContent getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(NewsContent newsContent) {
        this.newsContent = newsContent;
    }

    public NewsBizContent getNewsBizContent() {
        return newsBizContent;
    }

    public void setNewsBizContent(NewsBizContent newsBizContent) {
        this.newsBizContent = newsBizContent;
    }
}
