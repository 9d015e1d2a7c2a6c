/*
 * Carries a circle as the server returns it and turns it into the CommentItem that comment lists
 * and PostCommentRequestBuilder work with. The getters and setters only hold values.
 * convertToComment maps the circle's fields one by one onto a new CommentItem and marks it as
 * level 0.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.AuthorInfo;

import java.util.List;

/**
 * A published circle as the server returns it. On an activity's page it is shown as a top-level
 * comment (commentLevel 0, see convertToComment).
 */
public class CommentCircle {

  private long id;
  private long socialId;
  private String socialType;
  private String title;
  private List<EditorItem> content;
  /**
   * Kept as the string the server sends; nothing here parses it.
   */
  private String createTime;
  private AuthorInfo authorInfo;
  private int likeNum;
  /**
   * Counts the replies under the circle, and convertToComment carries it into the comment's
   * replyNum.
   */
  private int commentNum;
  private boolean canDelete;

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

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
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

  public AuthorInfo getAuthorInfo() {
    return authorInfo;
  }

  public void setAuthorInfo(AuthorInfo authorInfo) {
    this.authorInfo = authorInfo;
  }

  public int getLikeNum() {
    return likeNum;
  }

  public void setLikeNum(int likeNum) {
    this.likeNum = likeNum;
  }

  public int getCommentNum() {
    return commentNum;
  }

  public void setCommentNum(int commentNum) {
    this.commentNum = commentNum;
  }

  public boolean isCanDelete() {
    return canDelete;
  }

  public void setCanDelete(boolean canDelete) {
    this.canDelete = canDelete;
  }

  /**
   * The circle as a top-level comment of level 0 (deleted and reported as a circle).
   */
  public CommentItem convertToComment() {
    CommentItem item = new CommentItem();
    item.setId(id);
    item.setSocialId(socialId);
    item.setSocialType(socialType);
    item.setContent(content);
    item.setCreateTime(createTime);
    // The circle's author becomes the comment's userInfo, which PostCommentRequestBuilder reads as
    // the toUserId of a reply.
    item.setUserInfo(authorInfo);
    item.setLikeNum(likeNum);
    item.setReplyNum(commentNum);
    item.setCanDelete(canDelete);
    // rootCommentId is left unset. If it stays 0, PostCommentRequestBuilder roots a reply at this
    // circle's id and gives it level 0 + 1 = 1.
    item.setCommentLevel(0);
    return item;
  }
}
