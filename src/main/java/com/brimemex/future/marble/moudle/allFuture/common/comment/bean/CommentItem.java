/*
 * Describes one comment: its rich content items, the author and a second user, like and reply
 * counts, a delete flag, its level and root id, and replies as a list of the same type. Because
 * replies nest, one top-level comment can carry its own thread inline. Java serialization of such
 * a tree succeeds only if the field types, such as EditorItem and AuthorInfo, are serializable
 * too.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.AuthorInfo;

import java.io.Serializable;
import java.util.List;

public class CommentItem implements Serializable{

  private List<EditorItem> content;
  private String createTime;
  private int likeNum;
  private int replyNum;
  /**
   * The accessors are named isLike and setLike, so bean-style mappers see a property called like
   * rather than isLike.
   */
  private boolean isLike;
  private long id;
  private long socialId;
  private String socialType;
  private String targetType;
  private AuthorInfo userInfo;
  private AuthorInfo toUserInfo;

  private boolean canDelete;
  private int commentLevel;//评论层级(1:一级评论,2:二级评论)
  /**
   * Like the other long ids, this is 0 when never set.
   */
  private long rootCommentId;

  /**
   * Replies have the enclosing type, so they can nest. The field is null unless set, and the
   * getter hands back the stored list rather than a copy.
   */
  private List<CommentItem> replyComments;


  public AuthorInfo getUserInfo() {
    return userInfo;
  }

  public void setUserInfo(AuthorInfo userInfo) {
    this.userInfo = userInfo;
  }

  public List<EditorItem> getContent() {
    return content;
  }

  public void setContent(List<EditorItem> content) {
    this.content = content;
  }

  public String getCreateTime() {
    return createTime;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public int getLikeNum() {
    return likeNum;
  }

  public void setLikeNum(int likeNum) {
    this.likeNum = likeNum;
  }

  public List<CommentItem> getReplyComments() {
    return replyComments;
  }

  public void setReplyComments(List<CommentItem> replyComments) {
    this.replyComments = replyComments;
  }

  public int getReplyNum() {
    return replyNum;
  }

  public void setReplyNum(int replyNum) {
    this.replyNum = replyNum;
  }

  public AuthorInfo getToUserInfo() {
    return toUserInfo;
  }

  public void setToUserInfo(AuthorInfo toUserInfo) {
    this.toUserInfo = toUserInfo;
  }

  public boolean isLike() {
    return isLike;
  }

  public void setLike(boolean like) {
    isLike = like;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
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

  public String getTargetType() {
    return targetType;
  }

  public void setTargetType(String targetType) {
    this.targetType = targetType;
  }

  public boolean isCanDelete() {
    return canDelete;
  }

  public void setCanDelete(boolean canDelete) {
    this.canDelete = canDelete;
  }

  public int getCommentLevel() {
    return commentLevel;
  }

  public void setCommentLevel(int commentLevel) {
    this.commentLevel = commentLevel;
  }

  public long getRootCommentId() {
    return rootCommentId;
  }

  public void setRootCommentId(long rootCommentId) {
    this.rootCommentId = rootCommentId;
  }
}
