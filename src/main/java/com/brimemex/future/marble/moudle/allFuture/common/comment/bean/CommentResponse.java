/*
 * Holds one page of comments on a social item: the main list and a separate hot list with their
 * counts, a transmit count, and the paging values nextFromComment and hasNext. Both lists contain
 * CommentItem objects, and each of those may carry nested replies.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import java.util.List;

public class CommentResponse {

  private int allCommentCount;
  private int hotCommentCount;
  /**
   * Missing primitive values default to 0, and hasNext defaults to false.
   */
  private long nextFromComment;
  private boolean hasNext;
  private int transmitNum;
  private List<CommentItem> comments;
  private List<CommentItem> hotComments;

  public int getAllCommentCount() {
    return allCommentCount;
  }

  public void setAllCommentCount(int allCommentCount) {
    this.allCommentCount = allCommentCount;
  }

  /**
   * This may return null when the response had no list, and the returned list is the stored one
   * itself.
   */
  public List<CommentItem> getComments() {
    return comments;
  }

  public void setComments(List<CommentItem> comments) {
    this.comments = comments;
  }

  public int getHotCommentCount() {
    return hotCommentCount;
  }

  public void setHotCommentCount(int hotCommentCount) {
    this.hotCommentCount = hotCommentCount;
  }

  public List<CommentItem> getHotComments() {
    return hotComments;
  }

  public void setHotComments(List<CommentItem> hotComments) {
    this.hotComments = hotComments;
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

  public int getTransmitNum() {
    return transmitNum;
  }

  public void setTransmitNum(int transmitNum) {
    this.transmitNum = transmitNum;
  }
}
