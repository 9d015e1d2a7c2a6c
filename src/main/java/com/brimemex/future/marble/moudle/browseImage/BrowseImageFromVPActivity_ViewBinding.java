/*
 * Looks up the four views this activity adds (shadow, content background, panel and summary text)
 * by id under the given root and stores them in its fields, after the parent binding has bound its
 * own. The one-argument constructor uses the window's decor view as root. unbind nulls these
 * fields before the parent clears its own, and a second unbind throws IllegalStateException
 * because target is already null.
 */
package com.brimemex.future.marble.moudle.browseImage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brimemex.future.marble.R;

public class BrowseImageFromVPActivity_ViewBinding extends BrowseImageActivity_ViewBinding {
  private BrowseImageFromVPActivity target;

  public BrowseImageFromVPActivity_ViewBinding(BrowseImageFromVPActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BrowseImageFromVPActivity_ViewBinding(BrowseImageFromVPActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup fails at bind time if the layout lacks the id.
    target.viewShadow = Utils.findRequiredView(source, R.id.view_shadow, "field 'viewShadow'");
    target.viewContentBackground = Utils.findRequiredView(source, R.id.view_content_background, "field 'viewContentBackground'");
    target.layout_panel = Utils.findRequiredViewAsType(source, R.id.layout_panel, "field 'layout_panel'", LinearLayout.class);
    target.tvBrowseimageSummary = Utils.findRequiredViewAsType(source, R.id.tv_browseimage_summary, "field 'tvBrowseimageSummary'", TextView.class);
  }

  @Override
  public void unbind() {
    BrowseImageFromVPActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewShadow = null;
    target.viewContentBackground = null;
    target.layout_panel = null;
    target.tvBrowseimageSummary = null;

    super.unbind();
  }
}
