/*
 * Groups four pieces of editor state into one holder: an ActivityBean, a CacheEditorBean, one
 * selected PhotoInfo and a tag list. It can be filled through the four-argument constructor or
 * through the setters. No field is checked or derived.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import com.brimemex.future.marble.AHcommon.rich.bean.CacheEditorBean;
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo;
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo;

import java.util.List;

public class DraftCacheData {
  private ActivityBean activityBean;
  private CacheEditorBean cacheEditorBean;
  private PhotoInfo selectImage;
  /**
   * Setting this to null explicitly does the same as the default. The list given to the
   * constructor or setter is stored as it is, without a copy.
   */
  private List<TagInfo> tags = null;

  public DraftCacheData() {
  }

  /**
   * The arguments are assigned in the order activity, editor cache, image and tags. Any of them
   * may be null.
   */
  public DraftCacheData(ActivityBean activityBean,
      CacheEditorBean cacheEditorBean, PhotoInfo selectImage,
      List<TagInfo> list) {
    this.activityBean = activityBean;
    this.cacheEditorBean = cacheEditorBean;
    this.selectImage = selectImage;
    this.tags = list;
  }

  public ActivityBean getActivityBean() {
    return activityBean;
  }

  public void setActivityBean(ActivityBean activityBean) {
    this.activityBean = activityBean;
  }

  public CacheEditorBean getCacheEditorBean() {
    return cacheEditorBean;
  }

  public void setCacheEditorBean(CacheEditorBean cacheEditorBean) {
    this.cacheEditorBean = cacheEditorBean;
  }

  public PhotoInfo getSelectImage() {
    return selectImage;
  }

  public void setSelectImage(PhotoInfo selectImage) {
    this.selectImage = selectImage;
  }

  public List<TagInfo> getTags() {
    return tags;
  }

  public void setTags(List<TagInfo> tags) {
    this.tags = tags;
  }
}
