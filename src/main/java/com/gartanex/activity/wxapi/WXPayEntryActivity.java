/*
 * Shows a WeChat payment result screen and forwards outcomes to the rest of the app over EventBus.
 * onCreate builds the screen, creates the WeChat API with the app id from ThirdKeyManager and
 * hands it the launching intent. onNewIntent repeats the handling for later intents, relying on
 * the api field set in onCreate. Button taps post PaymentResultAction BACK or TO_DETAIL, while
 * onResp posts REFRESH_FEED or a PaymentFailureEvent, and each post is followed by finish.
 */
package com.gartanex.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartanex.activity.R;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.ThirdKeyManager;
import com.brimemex.future.marble.moudle.allFuture.payment.event.PaymentFailureEvent;
import com.brimemex.future.marble.moudle.allFuture.payment.event.PaymentResultAction;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTransparentStatusBarAndFullScreen(getWindow());
        WindowUtils.setLightStatus(getWindow());
        setContentView(R.layout.fragment_pay_result);
        api = WXAPIFactory.createWXAPI(this, ThirdKeyManager.INSTANCE.getWx());
        api.handleIntent(getIntent(), this);

        // The top bar's left action and the finish button both go through back(), so they post the
        // same event.
        TopbarLayout toolbar = (TopbarLayout) findViewById(R.id.top_bar);
        toolbar.setOnTopbarClickListener(new OnTopbarClickListener() {
            @Override
            public void onLeftPartClick() {
                back();
            }
        });

        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        findViewById(R.id.tv_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDetail();
            }
        });
    }

    private void back() {
        // The action is posted before finish, so subscribers learn the user's choice as this page
        // closes.
        PaymentResultAction action = new PaymentResultAction();
        action.setAction(PaymentResultAction.BACK);
        EventBus.getDefault().post(action);
        finish();
    }

    private void toDetail() {
        PaymentResultAction action = new PaymentResultAction();
        action.setAction(PaymentResultAction.TO_DETAIL);
        EventBus.getDefault().post(action);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // api is assigned in onCreate, which always runs before onNewIntent on the same instance.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses that are not payment responses are ignored and leave the page open.
        if (resp instanceof PayResp) {
            PayResp payResp = (PayResp) resp;
            // A payment started from the feed, marked by extData pay_from_feed, refreshes the feed
            // and closes regardless of errCode; for example, a failed feed payment shows no toast.
            if ("pay_from_feed".equals(payResp.extData)) {
                PaymentResultAction action = new PaymentResultAction();
                action.setAction(PaymentResultAction.REFRESH_FEED);
                EventBus.getDefault().post(action);
                finish();
            } else {
                // Outside the feed, errCode 0 keeps the result screen up so the user can choose
                // back or detail. Any non-zero code shows a toast, posts the prepayId in a
                // PaymentFailureEvent and closes the page.
                if (resp.errCode != 0) {
                    AHToastUtils.showToast("支付失败");
                    PaymentFailureEvent event = new PaymentFailureEvent();
                    event.setPrepayId(payResp.prepayId);
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        }
    }
}
