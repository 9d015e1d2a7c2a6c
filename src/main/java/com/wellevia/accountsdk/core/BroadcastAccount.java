/*
 * Base receiver that turns a ticket broadcast into a call to onTicketReceived. Before that call it
 * logs the ticket and uploads a WeChat success or error event, chosen by the success extra.
 */
package com.wellevia.accountsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevia.accountsdk.utils.LogUtil;
import com.wellevia.accountsdk.utils.PLog;

import java.util.HashMap;

/**
 * 接收微信ticket回调
 */

public abstract class BroadcastAccount extends BroadcastReceiver {
    
    public abstract void onTicketReceived(String ticket);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String ticket = intent.getStringExtra("ticket");
        // A missing success extra defaults to false, so such broadcasts are reported as errors;
        // the ticket is forwarded even when it is null.
        boolean success = intent.getBooleanExtra("success", false);
        PLog.i("登录", "ticket收到广播为" + ticket);
        LogUtil.uploadEvent(success ? "weixin_login_success" : "weixin_login_error", new HashMap<>());
        onTicketReceived(ticket);
    }
}
