/*
 * Connects ActionSheetDialog's actions field to the RecyclerView with id actions. The lookup
 * throws if that view is missing or of another type. unbind clears the field again and throws if
 * it is called a second time.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimemex.future.marble.R;

public class ActionSheetDialog_ViewBinding implements Unbinder {
  private ActionSheetDialog target;

  public ActionSheetDialog_ViewBinding(ActionSheetDialog target, View source) {
    this.target = target;

    target.actions = Utils.findRequiredViewAsType(source, R.id.actions, "field 'actions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ActionSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actions = null;
  }
}
