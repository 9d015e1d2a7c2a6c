/*
 * Implements WeChat share, login authorization and one-time subscription through a single static
 * IWXAPI that is created on the first onCreate. Each request stores its listener in a static field
 * before calling sendReq, because the result arrives later and separately through WXBaseActivity
 * into the static onResp. Only one share and one auth or subscribe can be pending at a time: a new
 * request replaces the stored listener, and onResp clears it, so each response reaches at most one
 * listener. If sendReq returns false, the field is cleared and the listener gets onError right
 * away.
 */
package com.brimemex.future.marble.moudle.allFuture.share.weixin;

import android.content.Context;

import com.brimemex.future.marble.ThirdKeyManager;
import com.brimemex.future.marble.common.util.AHWhatUtils;
import com.brimemex.future.marble.moudle.allFuture.share.ISocialAuthListener;
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;
import com.brimemex.future.marble.moudle.allFuture.share.ShareListener;
import com.brimemex.future.marble.moudle.allFuture.share.SocialHandler;
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia;
import com.brimemex.future.marble.moudle.auth.model.AuthEnum;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信：好友、朋友圈、小程序分享，授权登录，一次性订阅消息。结果经 WXBaseActivity.onResp 回到这里
 */
public class WeixinHandler extends SocialHandler {
    /**
     * 一次性订阅消息的模板 id（公众号后台配置，首版代码里没有）
     */
    private static final String SUBSCRIBE_TEMPLATE_ID = "";
    /**
     * Sent as the subscribe request's scene. On success, the response's scene is passed back to
     * the listener as a string.
     */
    private static final int SUBSCRIBE_SCENE = 1000;

    /**
     * Static, so all WeixinHandler instances share one registered API object. isInstall returns
     * false until some instance has run onCreate.
     */
    private static IWXAPI wxApi;
    /**
     * Static because the static onResp has no instance to reach. The platform is saved next to the
     * listener so the callback reports moments or session correctly.
     */
    private static ShareListener shareListener;
    private static PlatformType sharePlatform;
    private static ISocialAuthListener authListener;

    public WeixinHandler(PlatformType platformType) {
        super(platformType);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // The API is created and registered only once. Later onCreate calls only update mContext.
        if (wxApi == null) {
            // The application context is used because the API object is static and outlives any
            // one activity.
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), ThirdKeyManager.INSTANCE.getWx(), true);
            wxApi.registerApp(ThirdKeyManager.INSTANCE.getWx());
        }
    }

    @Override
    public boolean isInstall() {
        // The null check keeps this from throwing before onCreate.
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    @Override
    public void share(ShareMedia media, ShareListener listener) {
        super.share(media, listener);
        switch (media.getType()) {
            case WEB: {
                WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(media.getUrl()));
                send(message, media, listener);
                break;
            }
            case MINI_PROGRAM: {
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.webpageUrl = media.getUrl();
                miniProgram.userName = media.getMiniProgramId();
                miniProgram.path = media.getMiniProgramPage();
                WXMediaMessage message = new WXMediaMessage(miniProgram);
                // Mini-program shares use their own title when one is set, and it replaces the
                // media's title before send copies it into the message.
                if (media.getMiniProgramTitle() != null) {
                    media.setTitle(media.getMiniProgramTitle());
                }
                send(message, media, listener);
                break;
            }
            case IMAGE: {
                // The image is compressed asynchronously. send runs from the callback, so share
                // returns before the share listener is stored.
                AHWhatUtils.compressBitmapToWeChat(media.getImage(),
                        imageObject -> send(new WXMediaMessage(imageObject), media, listener));
                break;
            }
            default:
                // Any other media type fails at once with the type's name, and nothing is sent.
                listener.onError(platformType, new UnsupportedOperationException(media.getType().name()));
                break;
        }
    }

    private void send(WXMediaMessage message, ShareMedia media, ShareListener listener) {
        message.title = media.getTitle();
        message.description = media.getDescription();
        if (media.getThumbBitmap() != null) {
            message.setThumbImage(media.getThumbBitmap());
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // WEIXIN_CIRCLE posts to moments. Every other platform type sends to a chat.
        req.scene = platformType == PlatformType.WEIXIN_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The listener is stored before sendReq, so a response is routed even if it arrives
        // quickly.
        shareListener = listener;
        sharePlatform = platformType;
        // A false result means WeChat did not accept the request and no response will come, so the
        // stored listener is dropped here.
        if (!wxApi.sendReq(req)) {
            shareListener = null;
            listener.onError(platformType, new IllegalStateException("WeChat refused the share"));
        }
    }

    @Override
    public void authorize(ISocialAuthListener listener) {
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. On success onResp passes the returned code to the
        // listener.
        req.scope = "snsapi_userinfo";
        // A timestamp state. The response's state is not compared with it here.
        req.state = String.valueOf(System.currentTimeMillis());
        request(req, listener);
    }

    @Override
    public void subscribe(ISocialAuthListener listener) {
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = SUBSCRIBE_SCENE;
        req.templateID = SUBSCRIBE_TEMPLATE_ID;
        request(req, listener);
    }

    private void request(BaseReq req, ISocialAuthListener listener) {
        // Authorization and subscription share this one field, so starting either one replaces a
        // pending listener of the other.
        authListener = listener;
        if (!wxApi.sendReq(req)) {
            authListener = null;
            listener.onError(AuthEnum.WECHAT, new IllegalStateException("WeChat refused the request"));
        }
    }

    /**
     * 微信回调（WXBaseActivity.onResp）：交给发起分享、授权或订阅时的监听
     */
    public static void onResp(BaseResp resp) {
        // Share responses are told apart by type. Every other response goes to the auth listener.
        if (resp instanceof SendMessageToWX.Resp) {
            ShareListener listener = shareListener;
            // The field is cleared before the callback, so a repeated or late response finds null
            // and is ignored.
            shareListener = null;
            if (listener == null) {
                return;
            }
            // OK maps to success and user cancel to cancel. Any other code, such as a denied
            // request, becomes an error carrying errStr.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onSuccess(sharePlatform);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel(sharePlatform);
            } else {
                listener.onError(sharePlatform, new Throwable(resp.errStr));
            }
            return;
        }
        ISocialAuthListener listener = authListener;
        authListener = null;
        if (listener == null) {
            return;
        }
        // Cancel and error are checked before the response type, so a failed login or subscription
        // never reaches the success branches.
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel(AuthEnum.WECHAT);
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            listener.onError(AuthEnum.WECHAT, new Throwable(resp.errStr));
        } else if (resp instanceof SendAuth.Resp) {
            // Login success hands over the one-time authorization code.
            listener.onSuccess(AuthEnum.WECHAT, ((SendAuth.Resp) resp).code);
        } else if (resp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp subscribe = (SubscribeMessage.Resp) resp;
            // Subscription success passes the scene as a string, then the user's openId.
            listener.onSuccess(AuthEnum.WECHAT, String.valueOf(subscribe.scene), subscribe.openId);
        }
    }
}
