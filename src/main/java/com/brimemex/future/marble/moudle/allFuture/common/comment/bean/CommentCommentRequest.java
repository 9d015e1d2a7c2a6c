package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

/**
 * A page of the replies under one root comment. needRootComment asks for the root itself too
 * (when only its id is known).
 */
public class CommentCommentRequest {

  private long socialId;
  private String socialType;
  private long rootCommentId;
  private boolean needRootComment;
  private long from;
  private int count;
  private boolean desc;
  private boolean needHotComment;

  public long getSocialId() {
    return socialId;
  }

  public void setSocialId(long socialId) {
    this.socialId = socialId;
  }

  public String getSocialType() {
    return socialType;
  }

  public void setSocialType(String socialType) {
    this.socialType = socialType;
  }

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

  public long getFrom() {
    return from;
  }

  public void setFrom(long from) {
    this.from = from;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public boolean isDesc() {
    return desc;
  }

  public void setDesc(boolean desc) {
    this.desc = desc;
  }

  public boolean isNeedHotComment() {
    return needHotComment;
  }

  public void setNeedHotComment(boolean needHotComment) {
    this.needHotComment = needHotComment;
  }
}
