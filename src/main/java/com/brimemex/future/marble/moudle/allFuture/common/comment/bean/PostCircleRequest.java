package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.ChannelTag;

import java.util.List;

/**
 * A circle (community post) to publish: optional title, content items, channel tags and where it
 * was written (createEntrance, CommentHelper.CIRCLE_ENTRANCE_*). socialId is the activity it is
 * posted on, 0 for none.
 */
public class PostCircleRequest {

  private long socialId;
  private String title;
  private String createEntrance;
  private List<EditorItem> content;
  private List<ChannelTag> tags;

  public long getSocialId() {
    return socialId;
  }

  public void setSocialId(long socialId) {
    this.socialId = socialId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getCreateEntrance() {
    return createEntrance;
  }

  public void setCreateEntrance(String createEntrance) {
    this.createEntrance = createEntrance;
  }

  public List<EditorItem> getContent() {
    return content;
  }

  public void setContent(List<EditorItem> content) {
    this.content = content;
  }

  public List<ChannelTag> getTags() {
    return tags;
  }

  public void setTags(List<ChannelTag> tags) {
    this.tags = tags;
  }
}
