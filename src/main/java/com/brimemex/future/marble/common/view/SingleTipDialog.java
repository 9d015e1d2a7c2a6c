package com.brimemex.future.marble.common.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A tip with a single button that closes it.
 */
public class SingleTipDialog extends AlertDialog {

    public SingleTipDialog(Context context, String tip) {
        super(context);
        setMessage(tip);
        setButton(BUTTON_POSITIVE, "知道了", (dialog, which) -> dismiss());
    }
}
