/*
 * Hosts the login flow in its own activity: onCreate inflates a layout looked up by name, places a
 * login view in its container and starts login. It passes the app id, web ticket and WeChat code
 * from the launching intent, plus the listener held in TempUtil. The view's close callback
 * finishes the activity, and the activity keeps itself registered in TempUtil while it is alive.
 */
package com.wellevia.accountsdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.wellevia.accountsdk.callback.CloseListener;
import com.wellevia.accountsdk.utils.TempUtil;

public class AccountLoginActivity extends Activity {

    private AccountLoginView loginView;

    @Override
    public void onBackPressed() {
        // Back goes to the view first, which may close the flow or step back in web history; the
        // default back runs only when the view declines.
        if (loginView == null || !loginView.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("wmac_activity_account", "layout", getPackageName()));

        loginView = new AccountLoginView(this);
        // Resource ids are resolved by name at run time, so the layout and the container id must
        // exist in this package's resources.
        ViewGroup container = (ViewGroup) findViewById(getResources().getIdentifier("wmac_container", "id", getPackageName()));
        container.addView(loginView);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        final String appId = intent.getStringExtra("appId");
        final String webTicket = intent.getStringExtra("webTicket");
        final String wxCode = intent.getStringExtra("wxCode");
        loginView.startLogin(appId, webTicket, wxCode, TempUtil.getInstance().getAccountSDKListener());
        loginView.setCloseCallback(new CloseListener() {
            @Override
            public void close() {
                finish();
            }
        });

        TempUtil.getInstance().setAccountActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (loginView != null && loginView.getBrower() != null) {
            // Tears down the WebView before the activity goes away, then clears the stored
            // activity reference.
            loginView.getBrower().removeWebView();
        }
        TempUtil.getInstance().setAccountActivity(null);
        super.onDestroy();
    }

}
