/*
 * Connects AllCategoryFragment's fields to its inflated views. It finds the cancel icon and the
 * grid RecyclerView under the source view and assigns them to the fragment, and it sends debounced
 * clicks on the icon to onViewClicked. unbind undoes all of this.
 */
package com.brimemex.future.marble.moudle.allFuture.template;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimemex.future.marble.R;

public class AllCategoryFragment_ViewBinding implements Unbinder {
  private AllCategoryFragment target;

  /**
   * Kept so that unbind can remove the click listener after the fragment's field has been set to
   * null.
   */
  private View iconCancelView;

  @UiThread
  public AllCategoryFragment_ViewBinding(final AllCategoryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.icon_cancel, "field 'iconCancel' and method 'onViewClicked'");
    target.iconCancel = Utils.castView(view, R.id.icon_cancel, "field 'iconCancel'", ImageView.class);
    iconCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AllCategoryFragment target = this.target;
    // A second call to unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconCancel = null;
    target.rvData = null;

    iconCancelView.setOnClickListener(null);
    iconCancelView = null;
  }
}
