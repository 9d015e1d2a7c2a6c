/*
 * Connects four view fields of SplashActivity to views found by id, and clears them again. The
 * one-argument constructor searches the activity window's decor view, while the two-argument one
 * searches a given view. unbind() nulls the fields and may run only once.
 */
package com.brimemex.future.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // The lookup runs at once in the delegated constructor, so the activity's content must already
    // be set when this is called.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_image, "field 'imageView'", ImageView.class);
    target.textJump = Utils.findRequiredViewAsType(source, R.id.text_jump, "field 'textJump'", TextView.class);
    target.advertiseHint = Utils.findRequiredViewAsType(source, R.id.advertise_hint, "field 'advertiseHint'", TextView.class);
    // This id comes from a different R class than the other three, so the searched layout must
    // contain that resource.
    target.bottomArea = Utils.findRequiredViewAsType(source, com.gartanex.easeim.R.id.bottom_area, "field 'bottomArea'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textJump = null;
    target.advertiseHint = null;
    target.bottomArea = null;
  }
}
