package com.bratelor.dls.marble.baseui.dialog.loading;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.bratelor.dls.marble.basemanager.MyActivityManager;
import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.baseui.R;

/**
 * The one loading dialog of the app, over the page in front. {@link #show()} while it shows, or
 * {@link #cancel()} while it does not, does nothing. A dialog whose page is destroyed, or that belongs
 * to an earlier Application (as between tests), counts as closed and is only forgotten.
 */
public final class LoadingHelper {

    private static Dialog sDialog;

    private static Activity sActivity;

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
        sActivity = activity;
    }

    public static void cancel() {
        Dialog dialog = sDialog;
        boolean live = isShowing();
        sDialog = null;
        sActivity = null;
        if (live) {
            dialog.dismiss();
        }
    }

    public static boolean isShowing() {
        return sDialog != null && sDialog.isShowing() && !sActivity.isDestroyed()
                && sActivity.getApplication() == ApplicationManager.getApplication();
    }
}
