package com.bratelor.dls.marble.baseui.dialog.loading;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.bratelor.dls.marble.basemanager.MyActivityManager;
import com.bratelor.dls.marble.baseui.R;

/**
 * The one loading dialog of the app, over the page in front. {@link #show()} while it shows, or
 * {@link #cancel()} while it does not, does nothing.
 */
public final class LoadingHelper {

    private static Dialog sDialog;

    private LoadingHelper() {
    }

    public static void show() {
        if (isShowing()) {
            return;
        }
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.baseui_dialog_loading);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        sDialog = dialog;
    }

    public static void cancel() {
        Dialog dialog = sDialog;
        sDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isShowing() {
        return sDialog != null && sDialog.isShowing();
    }
}
