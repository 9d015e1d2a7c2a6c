/*
 * Holds the body of a post-comment call: the target as a social id and type, parent and root
 * comment ids, a user id, the rich content items, and a comment level.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import java.util.List;

public class PostCommentRequest {


  /**
   * The long ids are 0 when never set.
   */
  private long socialId;
  private String socialType;
  private long parentCommentId;
  private long rootCommentId;
  private long toUserId;
  /**
   * Because this starts at 1, a request whose level is never set goes out as level 1; any other
   * level must be set with setCommentLevel.
   */
  private int commentLevel = 1;

  public int getCommentLevel() {
    return commentLevel;
  }

  public void setCommentLevel(int commentLevel) {
    this.commentLevel = commentLevel;
  }

  private List<EditorItem> content;

  public List<EditorItem> getContent() {
    return content;
  }

  public void setContent(List<EditorItem> content) {
    this.content = content;
  }

  public long getParentCommentId() {
    return parentCommentId;
  }

  public void setParentCommentId(long parentCommentId) {
    this.parentCommentId = parentCommentId;
  }

  public long getRootCommentId() {
    return rootCommentId;
  }

  public void setRootCommentId(long rootCommentId) {
    this.rootCommentId = rootCommentId;
  }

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

  public long getToUserId() {
    return toUserId;
  }

  public void setToUserId(long toUserId) {
    this.toUserId = toUserId;
  }
}
