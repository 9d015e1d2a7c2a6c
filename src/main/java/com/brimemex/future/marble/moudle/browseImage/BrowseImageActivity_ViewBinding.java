/*
 * Fills BrowseImageActivity's three view fields by id from a source view, which defaults to the
 * activity window's decor view, and nulls them on unbind. The target reference is cleared at the
 * same time, so a second unbind throws IllegalStateException.
 */
package com.brimemex.future.marble.moudle.browseImage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.viewpagerRelated.BounceBackViewPager;
import com.brimemex.future.marble.R;

public class BrowseImageActivity_ViewBinding implements Unbinder {
  private BrowseImageActivity target;

  @UiThread
  public BrowseImageActivity_ViewBinding(BrowseImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrowseImageActivity_ViewBinding(BrowseImageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong type, and the quoted field name
    // appears in that error.
    target.vp_bigImage = Utils.findRequiredViewAsType(source, R.id.vp_bigImage, "field 'vp_bigImage'", BounceBackViewPager.class);
    target.viewBackground = Utils.findRequiredView(source, R.id.view_background, "field 'viewBackground'");
    target.tv_imageIndex = Utils.findRequiredViewAsType(source, R.id.tv_imageIndex, "field 'tv_imageIndex'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowseImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp_bigImage = null;
    target.viewBackground = null;
    target.tv_imageIndex = null;
  }
}
