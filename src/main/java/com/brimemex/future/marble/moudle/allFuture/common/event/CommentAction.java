/*
 * Carries a comment change: whether a comment was added or deleted, the id of its root comment,
 * and the comment itself as a CommentItem.
 */
package com.brimemex.future.marble.moudle.allFuture.common.event;

import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem;

public class CommentAction {
    /**
     * Codes for actionType. They match the 1 and 2 noted on the actionType field.
     */
    public static int COMMENT_ACTION_ADD = 1;
    public static int COMMENT_ACTION_DELETE = 2;

    private int actionType; //1增加评论 2删除评论
    /**
     * A primitive long, so it reads 0 when it was never set.
     */
    private long rootId;    //根评论ID
    private CommentItem data;//该评论

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public long getRootId() {
        return rootId;
    }

    public void setRootId(long rootId) {
        this.rootId = rootId;
    }

    public CommentItem getData() {
        return data;
    }

    public void setData(CommentItem data) {
        this.data = data;
    }

}
