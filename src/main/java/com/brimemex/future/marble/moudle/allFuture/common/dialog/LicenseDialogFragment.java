/*
 * Shows a dialog with a title, an optional description, two labelled buttons and a close icon, and
 * reports the user's choice to a CommonDialogListener. CommonDialogBuilder collects the settings
 * and calls newInstance, which packs the text, the hide-close flag and the description resource id
 * into the arguments bundle; initView reads them back once the views are bound. The listener is
 * not put in the bundle: build sets it straight on the fragment. Cancel and confirm call their
 * callback and then dismiss, and every dismissal ends in onDismiss, which forwards to the
 * listener.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimemex.future.marble.R;

public class LicenseDialogFragment extends NormalDialogFragment {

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

    /**
     * Can be null; every use checks for null first, so a dialog built without a listener still
     * opens and closes.
     */
    CommonDialogListener listener;

    @Override
    public int getLayoutResId() {
        return R.layout.all_future_license_dialog;
    }

    @Override
    public void initView() {
        // The keys must match those written in newInstance; the defaults cover a bundle that lacks
        // the flag or the id (close shown, no resource id).
        Bundle data = getArguments();
        String title = data.getString("intent_param_1");
        String desc = data.getString("intent_param_2");
        String cancelStr = data.getString("intent_param_3");
        String confirmStr = data.getString("intent_param_4");
        boolean hideClose = data.getBoolean("intent_param_5", false);
        int localStringId = data.getInt("intent_param_6", 0);
        this.title.setText(title);
        // The description is hidden only when there is no text and no resource id; for example, a
        // null desc with id 0 gives GONE.
        if (TextUtils.isEmpty(desc) && localStringId <= 0) {
            this.desc.setVisibility(View.GONE);
        } else {
            // A positive resource id wins over any desc string, so setting both shows only the
            // resource text.
            if (localStringId > 0) {
                this.desc.setText(localStringId);
            } else {
                this.desc.setText(desc);
            }
            // LinkMovementMethod makes link spans in the description respond to taps, so links in
            // the license text can be opened.
            this.desc.setMovementMethod(LinkMovementMethod.getInstance());
        }
        btnCancel.setText(cancelStr);
        btnConfirm.setText(confirmStr);
        // This only hides the icon; when the flag is false the icon keeps whatever visibility the
        // layout gives it.
        if (hideClose) {
            iconClose.setVisibility(View.GONE);
        }
    }

    /**
     * Runs for every dismissal, including the close icon, the back key and the button paths, so
     * onDismiss reaches the listener after onCancel or onConfirm.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * The close icon dismisses with no cancel or confirm callback; only onDismiss fires for it.
     */
    @OnClick({R.id.icon_close, R.id.btn_cancel, R.id.btn_confirm})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.icon_close) {
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.btn_cancel) {
            // The callback runs before the dismissal, so a listener sees onCancel first and
            // onDismiss second.
            if (listener != null) {
                listener.onCancel();
            }
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.btn_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Package-private; outside code goes through CommonDialogBuilder so the listener can be
     * attached as well.
     */
    static LicenseDialogFragment newInstance(String title, String desc, String cancelStr, String confirmStr, boolean hideClose, int localStringId) {
        LicenseDialogFragment fragment = new LicenseDialogFragment();
        Bundle data = new Bundle();
        data.putString("intent_param_1", title);
        data.putString("intent_param_2", desc);
        data.putString("intent_param_3", cancelStr);
        data.putString("intent_param_4", confirmStr);
        data.putBoolean("intent_param_5", hideClose);
        data.putInt("intent_param_6", localStringId);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Fields left unset keep Java defaults: null strings, hideClose false and localStringId 0,
     * which makes initView use the desc string.
     */
    public static class CommonDialogBuilder {

        private String title;
        private String desc;
        private String cancelStr;
        private String confirmStr;
        private CommonDialogListener listener;
        private boolean hideClose;
        private int localStringId;

        public CommonDialogBuilder() {
        }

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

        public CommonDialogBuilder setLocalString(int localStringId) {
            this.localStringId = localStringId;
            return this;
        }

        public CommonDialogBuilder setListener(CommonDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public LicenseDialogFragment build() {
            LicenseDialogFragment dialog = LicenseDialogFragment.newInstance(title,
                    desc, cancelStr, confirmStr, hideClose, localStringId);
            // Assigned after newInstance because the listener is an object reference and is not
            // written to the arguments bundle.
            dialog.listener =listener;
            return dialog;
        }
    }

    public interface CommonDialogListener {
        void onCancel();

        void onConfirm();

        /**
         * Has an empty default body, so implementers only have to provide onCancel and onConfirm.
         */
        default void onDismiss() {
        }
    }
}
