package com.bratelor.dls.marble.baseui.window;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window built with {@link Builder}: its content, whether a tap outside closes it, its
 * animation, and how dark the page behind it turns while it shows.
 */
public class BasePopupWindow {

    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private float mDarkAlpha = 1f;
    private PopupWindow.OnDismissListener mOnDismissListener;

    private BasePopupWindow(Context context, int width, int height) {
        mContext = context;
        mPopupWindow = new PopupWindow(width, height);
        mPopupWindow.setOnDismissListener(() -> {
            setPageAlpha(1f);
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
    }

    /** Shows the window at x, y of parent's window, placed by gravity; returns this window. */
    public BasePopupWindow showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        setPageAlpha(mDarkAlpha);
        return this;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /** Closes the window, without its animation when animation is false. */
    public void dismiss(boolean animation) {
        if (!animation) {
            mPopupWindow.setAnimationStyle(0);
            mPopupWindow.update();
        }
        dismiss();
    }

    private void setPageAlpha(float alpha) {
        Context context = mContext;
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }

    public static class Builder {
        private final BasePopupWindow mWindow;

        public Builder(Context context, int width, int height) {
            mWindow = new BasePopupWindow(context, width, height);
            mWindow.mPopupWindow.setFocusable(true);
            mWindow.mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        public Builder setContentView(View contentView) {
            mWindow.mPopupWindow.setContentView(contentView);
            return this;
        }

        /** Whether a tap outside the window closes it. */
        public Builder setOutsideDissmissEnable(boolean enable) {
            mWindow.mPopupWindow.setOutsideTouchable(enable);
            mWindow.mPopupWindow.setFocusable(enable);
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mWindow.mPopupWindow.setAnimationStyle(animationStyle);
            return this;
        }

        /** The alpha of the page behind while the window shows: 1 leaves it as it is. */
        public Builder setWindowDarkAlpha(float alpha) {
            mWindow.mDarkAlpha = alpha;
            return this;
        }

        public Builder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mWindow.mOnDismissListener = listener;
            return this;
        }

        public BasePopupWindow bulid() {
            return mWindow;
        }
    }
}
