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
public class BasePopupWindow extends PopupWindow {

    private final Context mContext;
    private float mDarkAlpha = 1f;
    private OnDismissListener mOnDismissListener;

    private BasePopupWindow(Context context, int width, int height) {
        super(width, height);
        mContext = context;
        super.setOnDismissListener(() -> {
            setPageAlpha(1f);
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setPageAlpha(mDarkAlpha);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setPageAlpha(mDarkAlpha);
    }

    /** Closes the window, without its animation when animation is false. */
    public void dismiss(boolean animation) {
        if (!animation) {
            setAnimationStyle(0);
            update();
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
            mWindow.setFocusable(true);
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        public Builder setContentView(View contentView) {
            mWindow.setContentView(contentView);
            return this;
        }

        /** Whether a tap outside the window closes it. */
        public Builder setOutsideDissmissEnable(boolean enable) {
            mWindow.setOutsideTouchable(enable);
            mWindow.setFocusable(enable);
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mWindow.setAnimationStyle(animationStyle);
            return this;
        }

        /** The alpha of the page behind while the window shows: 1 leaves it as it is. */
        public Builder setWindowDarkAlpha(float alpha) {
            mWindow.mDarkAlpha = alpha;
            return this;
        }

        public Builder setOnDissmissListener(OnDismissListener listener) {
            mWindow.setOnDismissListener(listener);
            return this;
        }

        public BasePopupWindow bulid() {
            return mWindow;
        }
    }
}
