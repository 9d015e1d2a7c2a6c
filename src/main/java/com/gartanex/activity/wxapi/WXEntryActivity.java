/*
 * Receives WeChat SDK callbacks for this package and relays login results to the app as a
 * broadcast. onCreate and onNewIntent pass the intent to the WeChat API held by AccountSDK, which
 * calls back onReq or onResp. Intents it cannot handle close the page at once. onResp turns the
 * response into an intent with action wellevia.account.ticket and always closes the activity
 * afterwards.
 */
package com.gartanex.activity.wxapi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimemex.future.marble.moudle.allFuture.share.weixin.WXBaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wellevia.accountsdk.AccountSDK;

public class WXEntryActivity extends WXBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (!AccountSDK.getInstance().getWXAPI().handleIntent(getIntent(), this)){
                endPage();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // setIntent keeps getIntent in step with the newest delivery when this instance is
            // reused.
            setIntent(intent);
            if (!AccountSDK.getInstance().getWXAPI().handleIntent(intent, this)){
                endPage();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Intent intent = new Intent();
        intent.setAction("wellevia.account.ticket");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // An OK response that is not an auth response sends nothing and falls through to
                // endPage.
                if (!(baseResp instanceof SendAuth.Resp)) {
                    break;
                }
                String code = ((SendAuth.Resp) baseResp).code;
                // Only this path sets success and ticket; the failure cases below broadcast the
                // bare intent, so receivers see neither extra.
                intent.putExtra("success",true);
                intent.putExtra("ticket", code);
                sendTicket(intent);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "操作取消", Toast.LENGTH_SHORT).show();
                sendTicket(intent);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "校验失败", Toast.LENGTH_SHORT).show();
                sendTicket(intent);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
                sendTicket(intent);
                break;
        }
        // Every error code, including ones not listed in the switch, ends the page.
        endPage();
    }

    private void sendTicket(Intent intent){
        // Below API 33 the ticket receivers are local, so the broadcast goes through
        // LocalBroadcastManager there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sendBroadcast(intent);
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void endPage(){
        finish();
        // Zero animation resources make the page close with no visible exit transition.
        overridePendingTransition(0,0);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        endPage();
    }
}
