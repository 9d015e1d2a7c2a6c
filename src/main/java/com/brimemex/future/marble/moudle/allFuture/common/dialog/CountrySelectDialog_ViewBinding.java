/*
 * Binds CountrySelectDialog's annotated view fields and click handlers by view id, and undoes that
 * in unbind. The constructor looks up each id in source and forwards both clickable views to
 * onViewClicked. It keeps their references only so unbind can remove the listeners.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimemex.future.marble.R;

public class CountrySelectDialog_ViewBinding implements Unbinder {
  private CountrySelectDialog target;

  /**
   * Holds the back icon, which has no field in the dialog, so unbind can still remove its
   * listener.
   */
  private View view2131297071;

  private View view2131296408;

  @UiThread
  public CountrySelectDialog_ViewBinding(CountrySelectDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source; the quoted text names the member in that
    // error.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    view2131296408 = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvAreas = Utils.findRequiredViewAsType(source, R.id.rv_areas, "field 'rvAreas'", RecyclerView.class);
    target.rvCountries = Utils.findRequiredViewAsType(source, R.id.rv_countries, "field 'rvCountries'", RecyclerView.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    target.noResult = Utils.findRequiredViewAsType(source, R.id.no_result, "field 'noResult'", TextView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.icon_back, "method 'onViewClicked'");
    view2131297071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CountrySelectDialog target = this.target;
    // A second unbind fails fast here because target is already null; the nulling below releases
    // the views from the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.btnDelete = null;
    target.rvAreas = null;
    target.rvCountries = null;
    target.rvSearchResult = null;
    target.noResult = null;
    target.searchLayout = null;

    // Removing the listeners drops the views' references back to the dialog.
    view2131296408.setOnClickListener(null);
    view2131296408 = null;
    view2131297071.setOnClickListener(null);
    view2131297071 = null;
  }
}
