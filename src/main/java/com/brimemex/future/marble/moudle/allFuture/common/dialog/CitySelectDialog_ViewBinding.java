/*
 * Connects the CitySelectDialog layout to the dialog. It looks up each annotated view in the
 * source view, stores it in the dialog's package-private fields, and routes taps on the back icon
 * and the delete button to onViewClicked. The constructor needs the inflated layout, and unbind
 * undoes everything exactly once.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout;
import com.brimemex.future.marble.R;

public class CitySelectDialog_ViewBinding implements Unbinder {
  /**
   * Kept only so that unbind can clear the dialog's fields. It is null after unbind, which makes a
   * second unbind throw.
   */
  private CitySelectDialog target;

  private View viewIconBack;

  /**
   * The delete button has no field on the dialog, so this reference is the only way unbind can
   * detach its listener.
   */
  private View viewBtnDelete;

  public CitySelectDialog_ViewBinding(CitySelectDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted description when the id is missing from the layout,
    // so a renamed id breaks at bind time.
    view = Utils.findRequiredView(source, R.id.icon_back, "field 'iconBack' and method 'onViewClicked'");
    target.iconBack = Utils.castView(view, R.id.icon_back, "field 'iconBack'", ImageView.class);
    viewIconBack = view;
    // The debouncing listener collapses rapid repeated taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.rvLocaleHistory = Utils.findRequiredViewAsType(source, R.id.rv_locale_history, "field 'rvLocaleHistory'", RecyclerView.class);
    target.tabIndicator = Utils.findRequiredViewAsType(source, R.id.tab_indicator, "field 'tabIndicator'", XTabLayout.class);
    target.viewpagerCities = Utils.findRequiredViewAsType(source, R.id.viewpager_cities, "field 'viewpagerCities'", ViewPager.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.noResult = Utils.findRequiredViewAsType(source, R.id.no_result, "field 'noResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onViewClicked'");
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CitySelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconBack = null;
    target.etSearch = null;
    target.rvLocaleHistory = null;
    target.tabIndicator = null;
    target.viewpagerCities = null;
    target.rvSearchResult = null;
    target.searchLayout = null;
    target.noResult = null;

    // Detaching the listeners drops their references to the dialog.
    viewIconBack.setOnClickListener(null);
    viewIconBack = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
  }
}
