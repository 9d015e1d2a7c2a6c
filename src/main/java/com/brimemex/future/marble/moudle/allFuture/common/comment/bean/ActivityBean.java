package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo;
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo;

import java.io.Serializable;
import java.util.List;

/**
 * An activity a user publishes (UGC), also kept as the form's draft: title, cover, time, online or
 * at an address (with its area codes and "longitude,latitude"), price (0 for free), the rich
 * description, channel tags and their ids. id is set when an existing activity is edited;
 * originalActivityId when a published one is edited into a new version.
 */
public class ActivityBean implements Serializable {

  private Long id;
  private Long originalActivityId;
  private String title;
  private String coverUrl;
  private ActivityTimeInfo time;
  private boolean online;
  private String address;
  private List<String> adCode;
  private String gps;
  private double price;
  private List<EditorItem> detail;
  private List<TagInfo> channelTags;
  private List<Long> templateChannelIds;
  private int importance;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getOriginalActivityId() {
    return originalActivityId;
  }

  public void setOriginalActivityId(Long originalActivityId) {
    this.originalActivityId = originalActivityId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public ActivityTimeInfo getTime() {
    return time;
  }

  public void setTime(ActivityTimeInfo time) {
    this.time = time;
  }

  public boolean isOnline() {
    return online;
  }

  public void setOnline(boolean online) {
    this.online = online;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public List<String> getAdCode() {
    return adCode;
  }

  public void setAdCode(List<String> adCode) {
    this.adCode = adCode;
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

  public List<EditorItem> getDetail() {
    return detail;
  }

  public void setDetail(List<EditorItem> detail) {
    this.detail = detail;
  }

  public List<TagInfo> getChannelTags() {
    return channelTags;
  }

  public void setChannelTags(List<TagInfo> channelTags) {
    this.channelTags = channelTags;
  }

  public List<Long> getTemplateChannelIds() {
    return templateChannelIds;
  }

  public void setTemplateChannelIds(List<Long> templateChannelIds) {
    this.templateChannelIds = templateChannelIds;
  }

  public int getImportance() {
    return importance;
  }

  public void setImportance(int importance) {
    this.importance = importance;
  }
}
