/*
 * Binds ChannelCardFragment's two annotated view fields from the inflated root and clears them
 * again on unbind. The constructor looks up both views by id and expected type, and the lookup
 * fails with an exception if either is missing or of another type. unbind nulls both fields and
 * may be called only once; a second call throws IllegalStateException.
 */
package com.brimemex.future.marble.moudle.allFuture.festival;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.viewgroup.smartRefreshLayout.SimpleRefreshLayout;
import com.brimemex.future.marble.R;

public class ChannelCardFragment_ViewBinding implements Unbinder {
  private ChannelCardFragment target;

  public ChannelCardFragment_ViewBinding(ChannelCardFragment target, View source) {
    this.target = target;

    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rvItems'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SimpleRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ChannelCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, which is what makes a second unbind call throw.
    this.target = null;

    target.rvItems = null;
    target.refreshLayout = null;
  }
}
