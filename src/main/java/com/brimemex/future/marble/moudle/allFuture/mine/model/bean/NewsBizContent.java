/*
 * Data holder for the user-written part of a feed item: plain strings for the title, actions and
 * guess option, and lists of rich-text items and tags. Each getter returns the stored reference
 * itself, so a list handed out is the same list that was set, and changes made to it show through
 * here.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import com.brimemex.future.marble.AHcommon.rich.bean.ContentItem;
import java.util.List;

/**
 * 动态里用户自己写的内容：评论（commentContent，commentUrl 打开评论）、发布的文章（title、contentItems、circles，articleAction 打开）或活动（activityAction 打开），竞猜时的选项 guessOption。
 */
public class NewsBizContent {
    private String title;
    /**
     * tagName is a list of bare strings, kept apart from circles, whose entries carry a name
     * together with an action.
     */
    private List<String> tagName;
    /**
     * contentItems and commentContent both hold ContentItem lists but are kept in separate fields,
     * so a post body and a comment's text never share one.
     */
    private List<ContentItem> contentItems;
    private List<ContentItem> commentContent;
    /**
     * commentUrl, articleAction and activityAction are only stored as strings; this class neither
     * opens nor checks any of them.
     */
    private String commentUrl;
    private String articleAction;
    private String activityAction;
    /**
     * A single string, so one item holds at most one chosen option.
     */
    private String guessOption;
    /**
     * Null until set, like every other list here, so readers must handle a missing list as well as
     * an empty one.
     */
    private List<CommonTagInfo> circles;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getTagName() {
        return tagName;
    }

    public void setTagName(List<String> tagName) {
        this.tagName = tagName;
    }

    public List<ContentItem> getContentItems() {
        return contentItems;
    }

    public void setContentItems(List<ContentItem> contentItems) {
        this.contentItems = contentItems;
    }

    public List<ContentItem> getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(List<ContentItem> commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getArticleAction() {
        return articleAction;
    }

    public void setArticleAction(String articleAction) {
        this.articleAction = articleAction;
    }

    public String getActivityAction() {
        return activityAction;
    }

    public void setActivityAction(String activityAction) {
        this.activityAction = activityAction;
    }

    public String getGuessOption() {
        return guessOption;
    }

    public void setGuessOption(String guessOption) {
        this.guessOption = guessOption;
    }

    public List<CommonTagInfo> getCircles() {
        return circles;
    }

    public void setCircles(List<CommonTagInfo> circles) {
        this.circles = circles;
    }
}
