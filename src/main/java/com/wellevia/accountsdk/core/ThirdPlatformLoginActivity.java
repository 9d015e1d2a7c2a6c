/*
 * Short-lived activity that runs a third-party login and hands the result to the account login
 * screen. start launches it with a login type and an appId. For the WeChat type, onCreate
 * registers a receiver for ticket broadcasts and then starts WeChat login. When a ticket arrives,
 * the receiver opens AccountLoginActivity with it as wxCode and finishes this activity; onDestroy
 * removes the receiver.
 */
package com.wellevia.accountsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellevia.accountsdk.utils.WXUtils;
import com.wellevia.accountsdk.widget.AccountLoginActivity;

/**
 * 第三方登录界面 用于接收返回key,并打开账号体系界面
 */

public class ThirdPlatformLoginActivity extends Activity {
    public static final int WECHAT_LOGIN_TYPE = 1;
    private int loginType; //登录类型，目前支持微信登录
    private String appId;
    /**
     * Kept so onDestroy can unregister it; it is null when no WeChat login was started or after
     * cleanup.
     */
    BroadcastAccount receiver;

    private void registerTicketReceiver() {
        receiver = new BroadcastAccount() {
            @Override
            public void onTicketReceived(String ticket) {
                openAccountLoginPage(ThirdPlatformLoginActivity.this, appId, ticket);
                // finish runs even when the ticket was empty and no page opened, so any received
                // broadcast ends this activity.
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wellevia.account.ticket");

        // From API 33 the export flag can be given. NOT_EXPORTED limits delivery to broadcasts
        // from this app. Below 33 the receiver is local, so only this app's sender reaches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        }
        // The receiver is registered before WeChat login starts, so a reply broadcast cannot
        // arrive before something listens for it.
        WXUtils.getInstance().wechatLogin();

    }


    /**
     * 第三方登录回调后打开登录页
     *
     * @param context
     * @param appId
     * @param wxCode
     */
    private void openAccountLoginPage(Context context, String appId, String wxCode) {
        if (TextUtils.isEmpty(wxCode)) {
            return;
        }
        Intent intent = new Intent(context, AccountLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("appId", appId);
        // Uses the same extras as AccountSDKImpl.openAccountLogin, plus wxCode carrying the
        // received ticket.
        intent.putExtra("webTicket", "");
        intent.putExtra("wxCode", wxCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing login_type reads as 0, which is treated as no login request.
        loginType = getIntent().getIntExtra("login_type", 0);
        if (loginType == 0) {
            finish();
            return;
        }
        appId = getIntent().getStringExtra("appId");
        if (loginType == WECHAT_LOGIN_TYPE) {
            registerTicketReceiver();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Unregistration must use the same mechanism chosen at registration for this API
            // level, or the receiver would not be found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                unregisterReceiver(receiver);
            } else {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            }
            receiver = null;
        }
    }

    /**
     * 拉起登录页的接口
     *
     * @param context
     * @param appId
     * @param loginType {@link #WECHAT_LOGIN_TYPE}
     */
    public static void start(Context context, String appId, int loginType) {
        Intent intent = new Intent(context, ThirdPlatformLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("login_type", loginType);
        intent.putExtra("appId", appId);
        context.startActivity(intent);
    }
}
