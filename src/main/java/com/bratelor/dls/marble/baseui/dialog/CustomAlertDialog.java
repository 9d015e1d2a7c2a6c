/*
 * Builds its content view in the constructor, then pins the window to the bottom of the screen at
 * full width. Each addItem inflates a row into the item container after the earlier rows. The
 * cancel row only dismisses the dialog.
 */
package com.bratelor.dls.marble.baseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratelor.dls.marble.baseui.R;

/**
 * A list of choices under a title, at the bottom of the screen. Tapping a choice closes the
 * dialog and runs the choice.
 */
public class CustomAlertDialog extends Dialog {

    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final LinearLayout mItems;
    private final TextView mTitle;

    public CustomAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.baseui_dialog_custom_alert);
        mItems = findViewById(R.id.layout_dialog_items);
        mTitle = findViewById(R.id.tv_dialog_title);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> dismiss());
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // An id of 0 is ignored and leaves the title as it was.
        if (titleId == 0) {
            return;
        }
        mTitle.setText(titleId);
        mTitle.setVisibility(TextView.VISIBLE);
    }

    public void addItem(String text, final onSeparateItemClickListener listener) {
        // Inflating with the container as parent, but not attached to it, gives the row the
        // container's layout params before addView.
        TextView item = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.baseui_item_custom_alert, mItems, false);
        item.setText(text);
        item.setOnClickListener(v -> {
            // The dialog closes before the choice runs, and a null listener only closes it.
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        });
        mItems.addView(item);
    }
}
