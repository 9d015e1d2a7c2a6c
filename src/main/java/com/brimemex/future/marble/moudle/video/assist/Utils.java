/*
 * Static helpers with no state: one formats playback positions, and the others switch the window
 * in and out of a full-screen look. The hide and show helpers are meant to be used in pairs, and
 * the caller keeps whatever state a later restore needs.
 */
package com.brimemex.future.marble.moudle.video.assist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * 视频播放的辅助方法：时间文字、全屏时的系统栏。
 */
public class Utils {

    /**
     * 毫秒转为 "mm:ss"，满一小时为 "h:mm:ss"。
     */
    public static String time2Str(int timeMs) {
        // Negative times clamp to 0, giving "00:00", and sub-second remainders are dropped: 59999
        // gives "00:59". For 3725000, totalSeconds is 3725, so hours is 1, minutes is 2 and
        // seconds is 5, giving "1:02:05".
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        // Minutes wrap at 60 because whole hours are printed separately.
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    public static ViewGroup getDecorView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    public static void hideNavKey(Activity activity) {
        // This replaces the whole flag set instead of adding to it, so a caller that wants to undo
        // it must read the decor view's flags first and pass them to showNavKey.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showNavKey(Activity activity, int systemUiVisibility) {
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Each part is skipped silently when it does not apply: the action bar needs an
     * AppCompatActivity that has one, and the status bar needs an Activity.
     */
    public static void hideSupportActionBar(Context context, boolean actionBar, boolean statusBar) {
        if (actionBar) {
            ActionBar bar = getSupportActionBar(context);
            if (bar != null) {
                bar.hide();
            }
        }
        if (statusBar && context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showSupportActionBar(Context context, boolean actionBar, boolean statusBar) {
        if (actionBar) {
            ActionBar bar = getSupportActionBar(context);
            if (bar != null) {
                bar.show();
            }
        }
        if (statusBar && context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Any other context, including a plain Activity or a wrapped context, counts as having no
     * action bar.
     */
    private static ActionBar getSupportActionBar(Context context) {
        return context instanceof AppCompatActivity ? ((AppCompatActivity) context).getSupportActionBar() : null;
    }
}
