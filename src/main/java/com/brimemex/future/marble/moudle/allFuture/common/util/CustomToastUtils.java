/*
 * Shows a custom toast with an inflated layout, an optional icon and centered placement. Every
 * public overload funnels into the private four-step method. The last toast is kept in the static
 * mToast and cancelled before a new one is built, so a new message replaces the one on screen.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;

/**
 * title: 全未来自定义吐司
 */
public class CustomToastUtils {

    /**
     * Holds the most recently shown toast so the next call can cancel it; it is replaced on every
     * show.
     */
    public static Toast mToast;

    /**
     * 显示普通吐司
     *
     * @param messageId 文字资源id
     * @param args      格式化参数
     */
    public static void showToast(int messageId, Object... args) {
        // The string resource is formatted with args before display, with no icon and centered.
        showToast(ResUtils.getString(messageId, args));
    }

    /**
     * 显示普通吐司
     *
     * @param message 吐司文字
     */
    public static void showToast(String message) {
        showToast(AHToastUtils.ImageType.NONE, message, Gravity.CENTER);
    }

    /**
     * 显示默认的吐司
     *
     * @param type     吐司前面的小图标
     * @param stringId 吐司文字
     */
    public static void showToast(AHToastUtils.ImageType type, String stringId) {
        showToast(type, stringId, Gravity.CENTER);
    }

    /**
     * 显示吐司
     *
     * @param type          吐司前面的小图标
     * @param stringId      需要切换的文字
     * @param layoutGravity 吐司显示的位置
     */
    private static void showToast(AHToastUtils.ImageType type, String stringId, int layoutGravity) {
        //如果吐司正在显示，先取消，避免重复弹出
        if (mToast != null) {
            mToast.cancel();
        }

        // Inflated with the application context and no parent, so it does not depend on any
        // Activity.
        View toastView = LayoutInflater.from(ApplicationManager.getContext()).inflate(R.layout.layout_custom_toast, null);
        ImageView imgToast = (ImageView) toastView.findViewById(R.id.img_toast);
        // The icon is hidden for NONE and shown with the matching drawable for EXCLAMATION or
        // TICK. Any other value leaves the layout's default icon state.
        switch (type) {
            case NONE:
                imgToast.setVisibility(View.GONE);
                break;
            case EXCLAMATION:
                imgToast.setImageResource(R.drawable.toast_exclamation);
                //感叹号
                imgToast.setVisibility(View.VISIBLE);
                break;
            case TICK:
                imgToast.setImageResource(R.drawable.toast_tick);
                //对号
                imgToast.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        TextView tvToast = (TextView) toastView.findViewById(R.id.tv_toast);
        tvToast.setText(stringId);
        mToast = new Toast(ApplicationManager.getContext());
        mToast.setView(toastView);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast exactly at the requested gravity, which is center
        // from every public overload.
        mToast.setGravity(layoutGravity, 0, 0);
        mToast.show();
    }

    public enum ImageType {
        NONE,
        EXCLAMATION,
        TICK
    }

}
