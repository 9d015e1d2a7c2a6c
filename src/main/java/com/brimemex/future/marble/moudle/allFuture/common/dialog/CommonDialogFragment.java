/*
 * Shows a generic dialog with a title, an optional description, cancel and confirm buttons, and an
 * optional close icon. CommonDialogBuilder collects the texts and a listener. build passes the
 * texts through newInstance into the fragment arguments and sets the listener field directly, and
 * initView reads the arguments back under the same keys. Clicks go to onViewClicked, which
 * notifies the listener and dismisses.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimemex.future.marble.R;

public class CommonDialogFragment extends NormalDialogFragment {

  @BindView(R.id.title)
  TextView title;
  @BindView(R.id.desc)
  TextView desc;
  @BindView(R.id.btn_cancel)
  TextView btnCancel;
  @BindView(R.id.btn_confirm)
  TextView btnConfirm;
  @BindView(R.id.icon_close)
  ImageView iconClose;

  @Override
  public int getLayoutResId() {
    return R.layout.all_future_common_dialog;
  }

  @Override
  public void initView() {
    Bundle arg = getArguments();
    String mTitle = arg.getString("intent_param_1");
    String mDesc = arg.getString("intent_param_2");
    String mCancelStr = arg.getString("intent_param_3");
    String mConfirmStr = arg.getString("intent_param_4");
    boolean hideClose = arg.getBoolean("intent_param_5");
    title.setText(mTitle);
    if (TextUtils.isEmpty(mDesc)) {
      desc.setVisibility(View.GONE);
    } else {
      desc.setText(mDesc);
    }
    btnCancel.setText(mCancelStr);
    btnConfirm.setText(mConfirmStr);
    if (hideClose) {
      iconClose.setVisibility(View.GONE);
    }
  }

  /**
   * Every field is optional. Unset strings are passed on as null, and hideClose defaults to false.
   */
  public static class CommonDialogBuilder {

    private String title;
    private String desc;
    private String cancelStr;
    private String confirmStr;
    private boolean hideClose;
    private CommonDialogListener listener;

    public CommonDialogBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    public CommonDialogBuilder setDesc(String desc) {
      this.desc = desc;
      return this;
    }

    public CommonDialogBuilder setCancelStr(String cancelStr) {
      this.cancelStr = cancelStr;
      return this;
    }

    public CommonDialogBuilder setConfirmStr(String confirmStr) {
      this.confirmStr = confirmStr;
      return this;
    }

    public CommonDialogBuilder setHideClose(boolean hideClose) {
      this.hideClose = hideClose;
      return this;
    }

    public CommonDialogBuilder setListener(CommonDialogListener listener) {
      this.listener = listener;
      return this;
    }

    public CommonDialogFragment build() {
      CommonDialogFragment fragment = CommonDialogFragment.newInstance(title, desc, cancelStr, confirmStr, hideClose);
      // The listener is not stored in the arguments. A fragment the system recreates from its
      // arguments alone therefore has a null listener, and its buttons only dismiss.
      fragment.listener = this.listener;
      return fragment;
    }
  }

  static CommonDialogFragment newInstance(String title, String desc, String cancelStr, String confirmStr, boolean hideClose) {
    CommonDialogFragment fragment = new CommonDialogFragment();
    Bundle args = new Bundle();
    // These keys must match the ones read in initView.
    args.putString("intent_param_1", title);
    args.putString("intent_param_2", desc);
    args.putString("intent_param_3", cancelStr);
    args.putString("intent_param_4", confirmStr);
    args.putBoolean("intent_param_5", hideClose);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Calls the base first, then the listener's onDismiss, which does nothing unless the listener
    // overrides it.
    super.onDismiss(dialog);
    if (listener != null) {
      listener.onDismiss();
    }
  }

  @OnClick({R.id.icon_close, R.id.btn_cancel, R.id.btn_confirm})
  public void onViewClicked(View view) {
    // Close only dismisses. Cancel and confirm notify the listener first and then dismiss.
    if (view.getId() == R.id.icon_close) {
      CommonDialogFragment.this.dismissAllowingStateLoss();
    } else if (view.getId() == R.id.btn_cancel) {
      if (listener != null) {
        listener.onCancel();
      }
      CommonDialogFragment.this.dismissAllowingStateLoss();
    } else if (view.getId() == R.id.btn_confirm) {
      if (listener != null) {
        listener.onConfirm();
      }
      CommonDialogFragment.this.dismissAllowingStateLoss();
    }
  }

  public interface CommonDialogListener {

    /**
     * The empty default body lets implementers supply only onCancel and onConfirm.
     */
    default void onDismiss(){};
    void onCancel();

    void onConfirm();
  }

  /**
   * Set by the builder. It is null when the fragment was created any other way, and each use
   * checks for null.
   */
  CommonDialogListener listener;
}
