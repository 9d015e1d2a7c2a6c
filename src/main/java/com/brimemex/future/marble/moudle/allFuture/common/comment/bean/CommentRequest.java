package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

/**
 * A page of the comments on one social item (article, activity, circle). from is the cursor the
 * previous page's nextFromComment gave (0 for the first page); desc puts the newest first.
 */
public class CommentRequest {

  private long socialId;
  private String socialType;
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
