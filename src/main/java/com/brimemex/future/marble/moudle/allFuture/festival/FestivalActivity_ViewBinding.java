/*
 * Binds FestivalActivity's views and click handlers for Butter Knife. The constructor finds each
 * required view under source and assigns the activity's fields. It wires tv_current_month,
 * btn_back, country_menu and btn_refresh to onViewClicked through debouncing listeners. unbind
 * nulls those fields and detaches the listeners, and it may run only once.
 */
package com.brimemex.future.marble.moudle.allFuture.festival;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.haibin.calendarview.CalendarView;
import com.brimemex.future.marble.R;

public class FestivalActivity_ViewBinding implements Unbinder {
  private FestivalActivity target;

  /**
   * The click views are kept so unbind can detach their listeners.
   */
  private View viewCurrentMonth;

  private View viewBtnBack;

  private View viewCountryMenu;

  private View viewBtnRefresh;

  @UiThread
  public FestivalActivity_ViewBinding(FestivalActivity target) {
    // With only the activity given, its window's decor view is the root searched for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FestivalActivity_ViewBinding(final FestivalActivity target, View source) {
    this.target = target;

    View view;
    // tv_current_month is both a field and a click target, so it is looked up once and used for
    // both.
    view = Utils.findRequiredView(source, R.id.tv_current_month, "field 'tvCurrentMonth' and method 'onViewClicked'");
    target.tvCurrentMonth = Utils.castView(view, R.id.tv_current_month, "field 'tvCurrentMonth'", TextView.class);
    viewCurrentMonth = view;
    // Butter Knife's debouncing listener drops a rapid repeat click, so onViewClicked does not run
    // twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each lookup fails at bind time if the id is missing from the layout or the view has another
    // type.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.tabIndicator = Utils.findRequiredViewAsType(source, R.id.tab_indicator, "field 'tabIndicator'", XTabLayout.class);
    target.vpFestival = Utils.findRequiredViewAsType(source, R.id.vp_festival, "field 'vpFestival'", ViewPager.class);
    target.netErrorLayout = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'netErrorLayout'", LinearLayout.class);
    target.btnPostActivity = Utils.findRequiredViewAsType(source, R.id.btn_post_activity, "field 'btnPostActivity'", ImageView.class);
    target.btnToNode = Utils.findRequiredViewAsType(source, R.id.btn_to_node, "field 'btnToNode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.country_menu, "method 'onViewClicked'");
    viewCountryMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refresh, "method 'onViewClicked'");
    viewBtnRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FestivalActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentMonth = null;
    target.appBarLayout = null;
    target.calendarView = null;
    target.tabIndicator = null;
    target.vpFestival = null;
    target.netErrorLayout = null;
    target.btnPostActivity = null;
    target.btnToNode = null;

    // Removing the listeners stops the views from keeping references to the unbound activity.
    viewCurrentMonth.setOnClickListener(null);
    viewCurrentMonth = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewCountryMenu.setOnClickListener(null);
    viewCountryMenu = null;
    viewBtnRefresh.setOnClickListener(null);
    viewBtnRefresh = null;
  }
}
