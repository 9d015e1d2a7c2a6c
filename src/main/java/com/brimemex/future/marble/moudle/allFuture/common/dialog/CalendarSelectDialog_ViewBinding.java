/*
 * Wires CalendarSelectDialog's views, filling the four preset TextViews and calendarRv from the
 * inflated view. Clicks on the presets and on the top and bottom views go to onViewClicked. Each
 * lookup throws if an id is missing or a view has the wrong type. unbind clears the dialog's
 * fields and removes the click listeners, and it may run only once.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarRvView;
import com.brimemex.future.marble.R;

public class CalendarSelectDialog_ViewBinding implements Unbinder {
  private CalendarSelectDialog target;

  /**
   * Kept only so unbind can remove the click listener; the other five view fields serve the same
   * purpose.
   */
  private View allTimeView;

  private View oneWeekView;

  private View oneMonthView;

  private View weekendView;

  private View topView;

  private View bottomView;

  public CalendarSelectDialog_ViewBinding(CalendarSelectDialog target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.all_time, "field 'allTime' and method 'onViewClicked'");
    target.allTime = Utils.castView(view, R.id.all_time, "field 'allTime'", TextView.class);
    allTimeView = view;
    // After handling one click, DebouncingOnClickListener ignores clicks on any view that uses it
    // until a re-enable task it posts to the main thread runs. A quick double tap therefore
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.one_week, "field 'oneWeek' and method 'onViewClicked'");
    target.oneWeek = Utils.castView(view, R.id.one_week, "field 'oneWeek'", TextView.class);
    oneWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.one_month, "field 'oneMonth' and method 'onViewClicked'");
    target.oneMonth = Utils.castView(view, R.id.one_month, "field 'oneMonth'", TextView.class);
    oneMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weekend, "field 'weekend' and method 'onViewClicked'");
    target.weekend = Utils.castView(view, R.id.weekend, "field 'weekend'", TextView.class);
    weekendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.calendarRv = Utils.findRequiredViewAsType(source, R.id.calendar_rv, "field 'calendarRv'", CalendarRvView.class);
    // Top and bottom are bound only for clicks and have no field in the dialog.
    view = Utils.findRequiredView(source, R.id.top, "method 'onViewClicked'");
    topView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom, "method 'onViewClicked'");
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarSelectDialog target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allTime = null;
    target.oneWeek = null;
    target.oneMonth = null;
    target.weekend = null;
    target.calendarRv = null;

    // Removing the listeners stops these views from keeping the dialog reachable through them.
    allTimeView.setOnClickListener(null);
    allTimeView = null;
    oneWeekView.setOnClickListener(null);
    oneWeekView = null;
    oneMonthView.setOnClickListener(null);
    oneMonthView = null;
    weekendView.setOnClickListener(null);
    weekendView = null;
    topView.setOnClickListener(null);
    topView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
  }
}
