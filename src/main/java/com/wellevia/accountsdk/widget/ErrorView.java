/*
 * Builds a white, centred, vertical error panel in code that starts hidden. show sets the message
 * from the error code and decides whether the back button appears, and reset hides the panel
 * again. Retry and back taps go to the navigation callback if one is set.
 */
package com.wellevia.accountsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown over the account page when it can't load: the reason, a retry and (when asked for) a back
 * button.
 */
public class ErrorView extends LinearLayout {

    public interface NavigationCallback {
        void onReload();

        void onBack();
    }

    private final TextView message;
    private final Button back;
    private NavigationCallback navigationCallback;

    public ErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        message = new TextView(context);
        message.setTextColor(0xFF666666);
        addView(message);
        Button retry = new Button(context);
        retry.setText("重新加载");
        retry.setOnClickListener(v -> {
            // Taps made before a callback is set do nothing, and the same holds for back.
            if (navigationCallback != null) {
                navigationCallback.onReload();
            }
        });
        addView(retry);
        back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(v -> {
            if (navigationCallback != null) {
                navigationCallback.onBack();
            }
        });
        addView(back);
        setVisibility(GONE);
    }

    public void setNavigationCallback(NavigationCallback navigationCallback) {
        this.navigationCallback = navigationCallback;
    }

    /**
     * errorCode -1 is a page that could not be reached.
     */
    public void show(int errorCode, boolean showBack) {
        // Any code other than -1, for example 404, shows the load-failed text with the code in
        // brackets.
        message.setText(errorCode == -1 ? "网络不给力，请检查网络后重试" : "页面加载失败(" + errorCode + ")");
        // This is set on every show, so a later show without back hides a back button shown
        // earlier.
        back.setVisibility(showBack ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void reset() {
        setVisibility(GONE);
    }
}
