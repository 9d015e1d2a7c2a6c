/*
 * Holds one page of replies under a single comment: that comment in commentResponse, the reply
 * list, two counts, and the paging values nextFromComment and hasNext. The class only stores these
 * values and computes nothing from them.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import java.util.List;

public class CommentCommentResponse {

  private int allCommentCount;
  private int hotCommentCount;
  /**
   * Primitive fields that are missing from a response keep Java defaults: 0 for the numbers and
   * false for hasNext.
   */
  private long nextFromComment;
  private boolean hasNext;
  /**
   * The list and commentResponse stay null unless set, and the getters return the stored objects
   * themselves.
   */
  private List<CommentItem> replyComments;
  private CommentItem commentResponse;

  public int getAllCommentCount() {
    return allCommentCount;
  }

  public void setAllCommentCount(int allCommentCount) {
    this.allCommentCount = allCommentCount;
  }

  public int getHotCommentCount() {
    return hotCommentCount;
  }

  public void setHotCommentCount(int hotCommentCount) {
    this.hotCommentCount = hotCommentCount;
  }

  public List<CommentItem> getReplyComments() {
    return replyComments;
  }

  public void setReplyComments(List<CommentItem> replyComments) {
    this.replyComments = replyComments;
  }

  public long getNextFromComment() {
    return nextFromComment;
  }

  public void setNextFromComment(long nextFromComment) {
    this.nextFromComment = nextFromComment;
  }

  public boolean isHasNext() {
    return hasNext;
  }

  public void setHasNext(boolean hasNext) {
    this.hasNext = hasNext;
  }

  public CommentItem getCommentResponse() {
    return commentResponse;
  }

  public void setCommentResponse(CommentItem commentResponse) {
    this.commentResponse = commentResponse;
  }
}
