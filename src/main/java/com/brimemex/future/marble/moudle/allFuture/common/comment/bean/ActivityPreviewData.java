/*
 * Holds an activity that is still being written, in the shape its preview page reads. Every member
 * is a plain getter or setter with no logic or checks, so any field may be null or zero. The
 * caller fills the fields, and the preview reads them back unchanged.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo;
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo;

import java.util.List;

/**
 * An activity being written, as its detail page shows it in preview: handed to the page as JSON,
 * laid out by the template channelCode names.
 */
public class ActivityPreviewData {

  private ActivityTimeInfo activityTime;
  private String title;
  private String address;
  private String gps;
  private double price;
  /**
   * A list of CoverMedia, where ActivityBean keeps only a single coverUrl, so a preview can show
   * more than one cover.
   */
  private List<CoverMedia> coverMedias;
  /**
   * Uses the same EditorItem type as ActivityBean's detail, so a draft's rich description can be
   * set here unchanged.
   */
  private List<EditorItem> detail;
  /**
   * Holds TagInfo, the same type as ActivityBean's channelTags.
   */
  private List<TagInfo> relatedCommonTag;
  private String channelCode;

  public ActivityTimeInfo getActivityTime() {
    return activityTime;
  }

  public void setActivityTime(ActivityTimeInfo activityTime) {
    this.activityTime = activityTime;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getGps() {
    return gps;
  }

  public void setGps(String gps) {
    this.gps = gps;
  }

  public double getPrice() {
    return price;
  }

  public void setPrice(double price) {
    this.price = price;
  }

  public List<CoverMedia> getCoverMedias() {
    return coverMedias;
  }

  public void setCoverMedias(List<CoverMedia> coverMedias) {
    this.coverMedias = coverMedias;
  }

  public List<EditorItem> getDetail() {
    return detail;
  }

  public void setDetail(List<EditorItem> detail) {
    this.detail = detail;
  }

  public List<TagInfo> getRelatedCommonTag() {
    return relatedCommonTag;
  }

  public void setRelatedCommonTag(List<TagInfo> relatedCommonTag) {
    this.relatedCommonTag = relatedCommonTag;
  }

  public String getChannelCode() {
    return channelCode;
  }

  public void setChannelCode(String channelCode) {
    this.channelCode = channelCode;
  }
}
