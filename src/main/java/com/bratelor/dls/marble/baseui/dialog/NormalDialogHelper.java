/*
 * Keeps at most one dialog at a time: showNormalDialog closes the previous one, builds a new
 * Dialog from the layout, fills the message and both buttons, then stores and shows it.
 */
package com.bratelor.dls.marble.baseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bratelor.dls.marble.baseui.R;

/**
 * A dialog with a message and two buttons. The buttons only call the listener: it dismisses the
 * dialog with {@link #dismiss()} when it wants.
 */
public class NormalDialogHelper {

    public interface OnDialogClickListener {
        void onDialogLeftClick();

        void onDialogRightClick();
    }

    /**
     * Holds the dialog last shown, or null after dismiss.
     */
    private Dialog mDialog;

    public void showNormalDialog(Context context, String content, String leftText, int leftColor,
                                 String rightText, int rightColor, final OnDialogClickListener listener) {
        dismiss();
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.baseui_dialog_normal);
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(content);
        TextView left = dialog.findViewById(R.id.tv_dialog_left);
        left.setText(leftText);
        // leftColor and rightColor are colour ints, not resource ids, because they go straight to
        // setTextColor.
        left.setTextColor(leftColor);
        left.setOnClickListener(v -> {
            // With a null listener, both buttons do nothing.
            if (listener != null) {
                listener.onDialogLeftClick();
            }
        });
        TextView right = dialog.findViewById(R.id.tv_dialog_right);
        right.setText(rightText);
        right.setTextColor(rightColor);
        right.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDialogRightClick();
            }
        });
        mDialog = dialog;
        dialog.show();
    }

    public void dismiss() {
        // Dismisses only a dialog that is still showing but always forgets it, so calling this
        // twice or before any show does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
