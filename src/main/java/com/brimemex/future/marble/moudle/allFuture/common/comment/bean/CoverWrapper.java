/*
 * Wraps an ImageObject as a multi-type list item that always reports view type 1001.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.entity.MultiItemEntity;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject;

public class CoverWrapper implements MultiItemEntity{

  private ImageObject image;

  public CoverWrapper(ImageObject image) {
    this.image = image;
  }

  public ImageObject getImage() {
    return image;
  }

  public void setImage(ImageObject image) {
    this.image = image;
  }

  @Override
  public int getItemType() {
    // Every instance returns this same code, so other item kinds in the same adapter need
    // different codes.
    return 1001;
  }
}
