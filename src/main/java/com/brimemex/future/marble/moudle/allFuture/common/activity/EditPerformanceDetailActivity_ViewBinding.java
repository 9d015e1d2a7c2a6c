/*
 * Connects EditPerformanceDetailActivity's topbar and editorPanel fields to views looked up by ID,
 * by default in the activity window's decor view. The lookup fails if either view is missing or
 * has another type.
 */
package com.brimemex.future.marble.moudle.allFuture.common.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.myview.RichText.RichTextEditorPanel;

public class EditPerformanceDetailActivity_ViewBinding implements Unbinder {
  private EditPerformanceDetailActivity target;

  public EditPerformanceDetailActivity_ViewBinding(EditPerformanceDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditPerformanceDetailActivity_ViewBinding(EditPerformanceDetailActivity target,
      View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopbarLayout.class);
    target.editorPanel = Utils.findRequiredViewAsType(source, R.id.editor_panel, "field 'editorPanel'", RichTextEditorPanel.class);
  }

  @Override
  public void unbind() {
    EditPerformanceDetailActivity target = this.target;
    // unbind clears both fields and the stored target, so calling it a second time throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.editorPanel = null;
  }
}
