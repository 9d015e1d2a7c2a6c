/*
 * Assigns MediaListActivity's topbar, rvMedia and refreshLayout fields from views found by ID, by
 * default in the activity's decor view. It raises an error if a view is absent or has the wrong
 * type.
 */
package com.brimemex.future.marble.moudle.allFuture.common.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.viewgroup.smartRefreshLayout.SimpleRefreshLayout;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;

public class MediaListActivity_ViewBinding implements Unbinder {
  private MediaListActivity target;

  public MediaListActivity_ViewBinding(MediaListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MediaListActivity_ViewBinding(MediaListActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopbarLayout.class);
    target.rvMedia = Utils.findRequiredViewAsType(source, R.id.rv_media, "field 'rvMedia'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SimpleRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MediaListActivity target = this.target;
    // unbind nulls all three fields and drops the target, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvMedia = null;
    target.refreshLayout = null;
  }
}
