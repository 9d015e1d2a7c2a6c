/*
 * Shows a custom toast with an optional icon and a line of text, one toast at a time. Every public
 * overload funnels into the private method, which defaults to no icon and centered gravity. The
 * static mToast holds the toast shown last, and each new call cancels it before showing the next,
 * so rapid calls replace one another instead of queuing.
 */
package com.brimemex.future.marble.AHcommon.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;

public class AHToastUtils {
    /**
     * Reassigned on every show by the private overload, which uses it to cancel the previous toast
     * before building a new one.
     */
    public static Toast mToast;

    public enum ImageType {
        NONE,
        EXCLAMATION,
        TICK
    }

    /**
     * Resolves the string resource with the format arguments through ResUtils, then shows the text
     * without an icon.
     */
    public static void showToast(int resId, Object... formatArgs) {
        showToast(ResUtils.getString(resId, formatArgs));
    }

    public static void showToast(String text) {
        showToast(ImageType.NONE, text);
    }

    public static void showToast(ImageType type, String text) {
        showToast(type, text, Gravity.CENTER);
    }

    private static void showToast(ImageType type, String text, int gravity) {
        if (mToast != null) {
            mToast.cancel();
        }

        // Both inflation and the toast use the context from ApplicationManager, so callers need no
        // Activity of their own.
        LayoutInflater inflater = LayoutInflater.from(ApplicationManager.getContext());
        View layout = inflater.inflate(R.layout.layout_toast, null);

        ImageView imageView = layout.findViewById(R.id.img_toast);
        // NONE hides the icon so the text stands alone; the other two cases set their drawable and
        // make the view visible.
        switch (type) {
            case NONE:
                imageView.setVisibility(View.GONE);
                break;
            case EXCLAMATION:
                imageView.setImageResource(R.drawable.toast_exclamation);
                imageView.setVisibility(View.VISIBLE);
                break;
            case TICK:
                imageView.setImageResource(R.drawable.toast_tick);
                imageView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        TextView textView = layout.findViewById(R.id.tv_toast);
        textView.setText(text);

        mToast = new Toast(ApplicationManager.getContext());
        mToast.setView(layout);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // Zero x and y offsets place the toast exactly at the given gravity, which every public
        // path sets to center.
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
    }
}
