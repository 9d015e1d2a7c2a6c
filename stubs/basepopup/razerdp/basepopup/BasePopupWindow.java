/*
 * Stand-in for BasePopup 2.x (razerdp.basepopup), whose served 3.x lacks onCreateContentView:
 * the members this app calls, written from its callers.
 */
package razerdp.basepopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup whose content a subclass makes in {@link #onCreateContentView()}, shown next to an
 * anchor as its gravity says.
 */
public abstract class BasePopupWindow {

    public enum GravityMode {
        /** The gravity places the popup around the anchor: TOP is above it, BOTTOM below. */
        RELATIVE_TO_ANCHOR
    }

    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private View mContentView;
    private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    }

    public abstract View onCreateContentView();

    public Context getContext() {
        return mContext;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    public BasePopupWindow setPopupGravity(GravityMode mode, int gravity) {
        mGravity = gravity;
        return this;
    }

    public void showPopupWindow(View anchor) {
        if (mContentView == null) {
            mContentView = onCreateContentView();
            mPopupWindow.setContentView(mContentView);
        }
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        int horizontal = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int x = horizontal == Gravity.CENTER_HORIZONTAL ? (anchor.getWidth() - width) / 2
                : horizontal == Gravity.RIGHT ? anchor.getWidth() - width : 0;
        int y = (mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? -(anchor.getHeight() + height) : 0;
        mPopupWindow.showAsDropDown(anchor, x, y);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
