/*
 * Stores one cover entry as either an image or a video, chosen by a type string that starts as
 * "IMAGE". coverUrl picks the address to show from whichever object the type names.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject;

import java.io.Serializable;

public class CoverMedia implements Serializable {

  private String type = "IMAGE";
  private ImageObject image;
  private VideoObject video;
  private boolean coverFlag;
  private long id;

  public boolean isCoverFlag() {
    return coverFlag;
  }

  public void setCoverFlag(boolean coverFlag) {
    this.coverFlag = coverFlag;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public ImageObject getImage() {
    return image;
  }

  public void setImage(ImageObject image) {
    this.image = image;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }


  public VideoObject getVideo() {
    return video;
  }

  public void setVideo(VideoObject video) {
    this.video = video;
  }

  public String coverUrl() {
    // The check ignores case, so "image" and "IMAGE" both read image.getUrl(). Any other type,
    // such as "VIDEO", returns the video thumbnail, which getThumb makes absolute. Both type and
    // the matching object must be non-null.
    return type.equalsIgnoreCase("IMAGE") ? image.getUrl() : video.getThumb();
  }
}
