package com.brimemex.future.marble.moudle.allFuture.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.AllFutureFilterWidget;

/**
 * ButterKnife binding. The constructor looks up every bound view and throws if a required view is
 * missing or has the wrong type. unbind clears them all.
 */
public class CategoryChannelFragment2_ViewBinding implements Unbinder {
  private CategoryChannelFragment2 target;

  /**
   * These views have click listeners, so they are kept here for unbind to detach.
   */
  private View view2131298842;

  private View view2131298651;

  public CategoryChannelFragment2_ViewBinding(final CategoryChannelFragment2 target, View source) {
    this.target = target;

    View view;
    target.tabIndicator = Utils.findRequiredViewAsType(source, R.id.tab_indicator, "field 'tabIndicator'", XTabLayout.class);
    target.rvTag = Utils.findRequiredViewAsType(source, R.id.rv_tag, "field 'rvTag'", RecyclerView.class);
    target.vpCategory = Utils.findRequiredViewAsType(source, R.id.vp_category, "field 'vpCategory'", ViewPager.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopbarLayout.class);
    target.filters = Utils.findRequiredViewAsType(source, R.id.filters, "field 'filters'", AllFutureFilterWidget.class);
    target.filterContainer = Utils.findRequiredViewAsType(source, R.id.filter_container, "field 'filterContainer'", FrameLayout.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", RelativeLayout.class);
    target.tagBar = Utils.findRequiredViewAsType(source, R.id.tag_bar, "field 'tagBar'", RelativeLayout.class);
    // The panel background and the arrow both call onViewClicked. DebouncingOnClickListener
    // ignores further clicks until the main thread has handled the first, so a fast double tap
    // does not toggle the panel twice.
    view = Utils.findRequiredView(source, R.id.all_tag_content, "field 'allTagLayout' and method 'onViewClicked'");
    target.allTagLayout = Utils.castView(view, R.id.all_tag_content, "field 'allTagLayout'", FrameLayout.class);
    view2131298842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_more, "field 'tagMore' and method 'onViewClicked'");
    target.tagMore = Utils.castView(view, R.id.tag_more, "field 'tagMore'", ImageView.class);
    view2131298651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.searchHint = Utils.findRequiredViewAsType(source, R.id.search_hint, "field 'searchHint'", TextView.class);
    target.btnMapMode = Utils.findRequiredViewAsType(source, R.id.btn_mapMode, "field 'btnMapMode'", TextView.class);
    target.mapTopBar = Utils.findRequiredViewAsType(source, R.id.map_top_bar, "field 'mapTopBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CategoryChannelFragment2 target = this.target;
    // Unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabIndicator = null;
    target.rvTag = null;
    target.vpCategory = null;
    target.topBar = null;
    target.filters = null;
    target.filterContainer = null;
    target.tagLayout = null;
    target.tagBar = null;
    target.allTagLayout = null;
    target.tagMore = null;
    target.btnBack = null;
    target.searchHint = null;
    target.btnMapMode = null;
    target.mapTopBar = null;

    // Removing the listeners stops the views from keeping the fragment reachable after unbind.
    view2131298842.setOnClickListener(null);
    view2131298842 = null;
    view2131298651.setOnClickListener(null);
    view2131298651 = null;
  }
}
