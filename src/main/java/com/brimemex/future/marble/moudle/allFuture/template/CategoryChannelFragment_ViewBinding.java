/*
 * Binds a CategoryChannelFragment's view fields to views looked up by resource id inside a source
 * view, and sends clicks from the category menu and the refresh button to the fragment's single
 * onViewClicked handler. The constructor does every lookup and attaches the listeners, and unbind
 * undoes both. unbind may run once per binding object, because it clears the stored target and
 * throws on a second call. A required id missing from the source fails the lookup, and the quoted
 * description names the field or method that needed it.
 */
package com.brimemex.future.marble.moudle.allFuture.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.AllFutureFilterWidget;

public class CategoryChannelFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the fragment's fields; it becomes null after unbind, and that is how a
   * repeated unbind is detected.
   */
  private CategoryChannelFragment target;

  /**
   * Held only so unbind can detach the click listener from the category menu view.
   */
  private View categoryMenuView;

  /**
   * The refresh button has no field on the fragment, so this reference is the only handle unbind
   * has for removing its listener.
   */
  private View btnRefreshView;

  public CategoryChannelFragment_ViewBinding(final CategoryChannelFragment target, View source) {
    this.target = target;

    View view;
    target.tabIndicator = Utils.findRequiredViewAsType(source, R.id.tab_indicator, "field 'tabIndicator'", XTabLayout.class);
    // One lookup serves both the field and the click handler, so the view is first fetched as a
    // plain View and then cast.
    view = Utils.findRequiredView(source, R.id.category_menu, "field 'categoryMenu' and method 'onViewClicked'");
    target.categoryMenu = Utils.castView(view, R.id.category_menu, "field 'categoryMenu'", ImageView.class);
    categoryMenuView = view;
    // The debouncing listener collapses rapid repeated taps into a single doClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both bound buttons call this same handler, so onViewClicked has to tell them apart by
        // the clicked view.
        target.onViewClicked(p0);
      }
    });
    target.rvTag = Utils.findRequiredViewAsType(source, R.id.rv_tag, "field 'rvTag'", RecyclerView.class);
    target.filters = Utils.findRequiredViewAsType(source, R.id.filters, "field 'filters'", AllFutureFilterWidget.class);
    target.filterContainer = Utils.findRequiredViewAsType(source, R.id.filter_container, "field 'filterContainer'", FrameLayout.class);
    target.rvFeed = Utils.findRequiredViewAsType(source, R.id.rv_feed, "field 'rvFeed'", RecyclerView.class);
    target.vpCategory = Utils.findRequiredViewAsType(source, R.id.vp_category, "field 'vpCategory'", ViewPager.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopbarLayout.class);
    target.mapTopBar = Utils.findRequiredViewAsType(source, R.id.map_top_bar, "field 'mapTopBar'", LinearLayout.class);
    target.netError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'netError'", LinearLayout.class);
    target.noDataIcon = Utils.findRequiredViewAsType(source, R.id.no_data_icon, "field 'noDataIcon'", ImageView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", CustomRefreshLayout.class);
    target.topArea = Utils.findRequiredViewAsType(source, R.id.top_area, "field 'topArea'", ConstraintLayout.class);
    // The shade is only ever used as a plain View, so no cast is applied.
    target.extraShade = Utils.findRequiredView(source, R.id.extra_shade, "field 'extraShade'");
    target.noDataDesc = Utils.findRequiredViewAsType(source, R.id.no_data_desc, "field 'noDataDesc'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.searchHint = Utils.findRequiredViewAsType(source, R.id.search_hint, "field 'searchHint'", TextView.class);
    target.btnMapMode = Utils.findRequiredViewAsType(source, R.id.btn_mapMode, "field 'btnMapMode'", TextView.class);
    // The refresh button is looked up only to attach its listener; no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.btn_refresh, "method 'onViewClicked'");
    btnRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CategoryChannelFragment target = this.target;
    // A second unbind fails here rather than silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabIndicator = null;
    target.categoryMenu = null;
    target.rvTag = null;
    target.filters = null;
    target.filterContainer = null;
    target.rvFeed = null;
    target.vpCategory = null;
    target.topbar = null;
    target.mapTopBar = null;
    target.netError = null;
    target.noDataIcon = null;
    target.noData = null;
    target.refreshLayout = null;
    target.topArea = null;
    target.extraShade = null;
    target.noDataDesc = null;
    target.btnBack = null;
    target.searchHint = null;
    target.btnMapMode = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from keeping
    // it reachable after unbind.
    categoryMenuView.setOnClickListener(null);
    categoryMenuView = null;
    btnRefreshView.setOnClickListener(null);
    btnRefreshView = null;
  }
}
