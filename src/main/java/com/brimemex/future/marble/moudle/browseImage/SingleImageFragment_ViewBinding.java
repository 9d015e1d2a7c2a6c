/*
 * Binds the views of a SingleImageFragment layout to the fragment's fields and routes clicks on
 * the HD-state text to its downLoadHD method. The constructor looks up each view by id in the
 * given source view and fails if one is missing or has the wrong type. unbind reverses this by
 * nulling the fields and detaching the click listener, and may run only once per binding.
 */
package com.brimemex.future.marble.moudle.browseImage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.view.CircleProgressView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.brimemex.future.marble.R;

public class SingleImageFragment_ViewBinding implements Unbinder {
  private SingleImageFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's own tvHDState field has been
   * nulled.
   */
  private View hdStateView;

  public SingleImageFragment_ViewBinding(final SingleImageFragment target, View source) {
    this.target = target;

    View view;
    target.img_browseImage = Utils.findRequiredViewAsType(source, R.id.img_browseImage, "field 'img_browseImage'", TransPhotoView.class);
    target.subsamplingScaleImageView = Utils.findRequiredViewAsType(source, R.id.iv_subsampling_scale, "field 'subsamplingScaleImageView'", SubsamplingScaleImageView.class);
    target.progressBar_browseImage = Utils.findRequiredViewAsType(source, R.id.progressBar_browseImage, "field 'progressBar_browseImage'", CircleProgressView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", RelativeLayout.class);
    // One lookup serves both the tvHDState field and the click handler, so the listener goes on
    // the same view that is cast and stored.
    view = Utils.findRequiredView(source, R.id.tv_browseImageHDState, "field 'tvHDState' and method 'downLoadHD'");
    target.tvHDState = Utils.castView(view, R.id.tv_browseImageHDState, "field 'tvHDState'", TextView.class);
    hdStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downLoadHD();
      }
    });
    target.layout_titleDesc = Utils.findRequiredViewAsType(source, R.id.layout_titleDesc, "field 'layout_titleDesc'", ViewGroup.class);
    target.tv_imageTitle = Utils.findRequiredViewAsType(source, R.id.tv_browseImageTitle, "field 'tv_imageTitle'", TextView.class);
    target.tv_imageDesc = Utils.findRequiredViewAsType(source, R.id.tv_browseImageDesc, "field 'tv_imageDesc'", TextView.class);
    target.layout_viewmore = Utils.findRequiredView(source, R.id.layout_viewmore, "field 'layout_viewmore'");
  }

  @Override
  public void unbind() {
    SingleImageFragment target = this.target;
    // The first call sets target to null, so a second call throws here instead of touching fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_browseImage = null;
    target.subsamplingScaleImageView = null;
    target.progressBar_browseImage = null;
    target.mRootView = null;
    target.tvHDState = null;
    target.layout_titleDesc = null;
    target.tv_imageTitle = null;
    target.tv_imageDesc = null;
    target.layout_viewmore = null;

    // The anonymous listener captures the fragment, so removing it drops the view's last reference
    // to the fragment.
    hdStateView.setOnClickListener(null);
    hdStateView = null;
  }
}
