/*
 * Looks up the city RecyclerView and the index bar in the inflated layout and stores them on the
 * fragment; unbind clears them again.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleIndexRecyclerView;

public class CityListFragment_ViewBinding implements Unbinder {
  private CityListFragment target;

  public CityListFragment_ViewBinding(CityListFragment target, View source) {
    this.target = target;

    // Both views are required: a missing id or a view of another type makes the lookup throw,
    // naming the field.
    target.rvCity = Utils.findRequiredViewAsType(source, R.id.rv_city, "field 'rvCity'", RecyclerView.class);
    target.indexView = Utils.findRequiredViewAsType(source, R.id.index_view, "field 'indexView'", SimpleIndexRecyclerView.class);
  }

  @Override
  public void unbind() {
    CityListFragment target = this.target;
    // target is nulled on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCity = null;
    target.indexView = null;
  }
}
