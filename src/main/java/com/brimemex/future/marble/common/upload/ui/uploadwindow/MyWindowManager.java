/*
 * Shows a small upload-status view over the front activity and keeps at most one such view in the
 * field at a time. showUploadWindow attaches it to the decor view of MyActivityManager's current
 * activity, or moves it there from an earlier activity; updateUploadWindow rewrites its wait,
 * success and fail counts; hideUploadWindow removes it. A tap posts UploadEvent.ShowFailList on
 * EventBus. The view field is shared by all three methods and cleared both on hide and when the
 * view detaches.
 */
package com.brimemex.future.marble.common.upload.ui.uploadwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratelor.dls.marble.basemanager.MyActivityManager;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.upload.model.UploadEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传悬浮窗：显示等待、成功、失败的张数，点击后打开失败列表（UploadEvent.ShowFailList）。
 * It sits on the decor view of the activity in front and moves to the next one when shown again.
 */
public class MyWindowManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MyWindowManager instance;
    /**
     * Bound to the main looper, so posted updates run on the UI thread whatever thread calls
     * updateUploadWindow.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The window currently shown, or null when none is attached.
     */
    private View mWindowView;

    public static MyWindowManager getInstance() {
        if (instance == null) {
            synchronized (MyWindowManager.class) {
                if (instance == null) {
                    instance = new MyWindowManager();
                }
            }
        }
        return instance;
    }

    public void showUploadWindow() {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        // With no activity in front there is nowhere to attach, so nothing is shown.
        if (activity == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Already on this activity's decor view: showing again changes nothing.
        if (mWindowView != null && mWindowView.getParent() == decorView) {
            return;
        }
        // Removes the window from an earlier activity before a new one is built for this activity.
        hideUploadWindow();
        // Inflated against the decor view without attaching, so the layout's params are read for a
        // FrameLayout parent.
        mWindowView = LayoutInflater.from(activity).inflate(R.layout.layout_upload_window, decorView, false);
        mWindowView.setOnClickListener(v -> EventBus.getDefault().post(new UploadEvent.ShowFailList()));
        mWindowView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The field is cleared only when the detached view is still the current one, so an
                // old window leaving a finished activity cannot wipe a newer window.
                if (mWindowView == v) {
                    mWindowView = null;
                }
            }
        });
        // Wraps its content and sits at the end edge, vertically centred.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        decorView.addView(mWindowView, lp);
    }

    /**
     * Upload callbacks arrive on worker threads, so the text is set on the main thread.
     */
    public void updateUploadWindow(int waitCount, int successCount, int failCount) {
        // Views may be touched only on the main thread, so the text change is posted there.
        mainHandler.post(() -> {
            // If no window exists when the post runs, the counts are dropped; they are passed to
            // the string resource in the order wait, success, fail.
            if (mWindowView != null) {
                TextView tvStatus = mWindowView.findViewById(R.id.tv_upload_status);
                tvStatus.setText(tvStatus.getContext().getString(R.string.upload_window_status, waitCount, successCount, failCount));
            }
        });
    }

    public void hideUploadWindow() {
        // Removal from its parent also fires the detach listener; the field is cleared here either
        // way.
        if (mWindowView != null && mWindowView.getParent() != null) {
            ((ViewGroup) mWindowView.getParent()).removeView(mWindowView);
        }
        mWindowView = null;
    }
}
