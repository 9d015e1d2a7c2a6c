/*
 * Holds one comment from a notice: its rich-text items, a boolean status and the link that opens
 * it.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import com.brimemex.future.marble.AHcommon.rich.bean.ContentItem;
import java.util.List;

/**
 * 通知里的一条评论：内容（commentContent），commentUrl 打开它；commentStatus 为 false 时已删除。
 */
public class UserMsgCommentPojo {
    /**
     * The same element type as the comment text in NewsBizContent, so both can be shown the same
     * way.
     */
    private List<ContentItem> commentContent;
    /**
     * A primitive boolean, so a status missing from the data reads as false, the deleted state.
     */
    private boolean commentStatus;
    private String commentUrl;

    public List<ContentItem> getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(List<ContentItem> commentContent) {
        this.commentContent = commentContent;
    }

    public boolean getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(boolean commentStatus) {
        this.commentStatus = commentStatus;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }
}
