/*
 * The WeChat SDK delivers requests and responses to this activity. Responses are forwarded to
 * WeixinHandler, and the activity finishes in both cases, so it never stays on screen.
 */
package com.brimemex.future.marble.moudle.allFuture.share.weixin;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页（wxapi.WXEntryActivity）的基类：分享、授权、订阅的结果交给 WeixinHandler，然后关闭
 */
public class WXBaseActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled. The activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The response is forwarded first, so the listener is notified before the activity goes
        // away.
        WeixinHandler.onResp(baseResp);
        finish();
    }
}
