/*
 * Connects LicenseDialogFragment's annotated fields to the views in the inflated layout and sends
 * clicks on the cancel, confirm and close views to its onViewClicked. The constructor does all the
 * lookups and listener wiring at once. unbind undoes them: it clears the fragment's view fields
 * and removes the listeners, and it may run only once.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimemex.future.marble.R;

public class LicenseDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null value is how a second unbind call is detected.
   */
  private LicenseDialogFragment target;

  /**
   * These three fields hold the clickable views so that unbind can remove their listeners after
   * the fragment's fields are cleared.
   */
  private View view7f0e0d6a;

  private View view7f0e0d74;

  private View view7f0e0ed2;

  public LicenseDialogFragment_ViewBinding(final LicenseDialogFragment target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view throws at once, and the quoted field text names the culprit
    // in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    // The view is looked up once and then used both for the field and for the click handler.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
    view7f0e0d6a = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap cannot run
    // onConfirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    view7f0e0d74 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_close, "field 'iconClose' and method 'onViewClicked'");
    target.iconClose = Utils.castView(view, R.id.icon_close, "field 'iconClose'", ImageView.class);
    view7f0e0ed2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LicenseDialogFragment target = this.target;
    // A second unbind call throws instead of dereferencing the cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.btnCancel = null;
    target.btnConfirm = null;
    target.iconClose = null;

    // The listeners are detached so the views no longer hold the fragment through the anonymous
    // click handlers.
    view7f0e0d6a.setOnClickListener(null);
    view7f0e0d6a = null;
    view7f0e0d74.setOnClickListener(null);
    view7f0e0d74 = null;
    view7f0e0ed2.setOnClickListener(null);
    view7f0e0ed2 = null;
  }
}
