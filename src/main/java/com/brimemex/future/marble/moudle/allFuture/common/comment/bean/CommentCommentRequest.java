package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

/**
 * A page of the replies under one root comment. needRootComment asks for the root itself too
 * (when only its id is known).
 */
public class CommentCommentRequest extends CommentRequest {

  private long rootCommentId;
  private boolean needRootComment;

  public long getRootCommentId() {
    return rootCommentId;
  }

  public void setRootCommentId(long rootCommentId) {
    this.rootCommentId = rootCommentId;
  }

  public boolean getNeedRootComment() {
    return needRootComment;
  }

  public void setNeedRootComment(boolean needRootComment) {
    this.needRootComment = needRootComment;
  }
}
