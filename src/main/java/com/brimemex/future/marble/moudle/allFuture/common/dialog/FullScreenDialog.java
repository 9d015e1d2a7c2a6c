/*
 * Base for dialogs that cover the whole screen. It applies the full-screen style and builds a
 * title-less dialog that neither outside taps nor back can close. On each start it stretches the
 * window to fill the parent, with no dim and a transparent background, so subclasses need their
 * own close control.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.brimemex.future.marble.R;

public abstract class FullScreenDialog extends BaseDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        // The window is set up before super.onStart, which shows the dialog, so the layout and
        // flags apply from the first frame.
        final Window window = getDialog().getWindow();
        if (window != null) {
            final View decorView = window.getDecorView();
            if (decorView != null) {
                // Content may lay out under the status bar; with the translucent flag cleared and
                // bar backgrounds drawn, the window paints the bar itself.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(uiOptions);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                WindowUtils.setLightStatus(window);
                window.setBackgroundDrawableResource(R.color.transparent);
                window.setDimAmount(0f);
                window.setWindowAnimations(R.style.dialogRightInOut);
            }
        }
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        // setCancelable on the fragment, and not only on the dialog, is what blocks the back key
        // here.
        setCancelable(false);
        return dialog;
    }
}
