/*
 * Extends ImageObject with a thumbnail address and a duration, and turns the thumbnail into an
 * absolute https address when it is read.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

public class VideoObject extends ImageObject implements Serializable{

  private String thumb;

  private long duration;

  public VideoObject() {
  }

  public VideoObject(String url) {
    super(url);
  }

  public String getThumb() {
    if(thumb == null) {
      return null;
    }

    return thumb.startsWith("http") ? thumb : "https:" + thumb;
  }

  public void setThumb(String thumb) {
    this.thumb = thumb;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }
}
