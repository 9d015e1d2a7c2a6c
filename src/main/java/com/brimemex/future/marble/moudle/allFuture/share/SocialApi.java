/*
 * Gives one process-wide access point that maps each PlatformType to a lazily built SocialHandler
 * and routes share, auth, subscribe and install checks to it. Each operation calls onCreate on the
 * handler with the stored context before asking isInstall, and calls the handler's action only
 * when the app is installed; otherwise the listener gets onNotInstall. doShare also stops early
 * with onError and a ConnectException when there is no network.
 */
package com.brimemex.future.marble.moudle.allFuture.share;

import android.content.Context;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.NetUtils;
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia;
import com.brimemex.future.marble.moudle.allFuture.share.qq.QQHandler;
import com.brimemex.future.marble.moudle.allFuture.share.sinaWB.SinaWBHandler;
import com.brimemex.future.marble.moudle.allFuture.share.weixin.WeixinHandler;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

/**
 * 三方Api
 */
public class SocialApi {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile SocialApi mSocialApi;
    /**
     * Cache filled by getPlatformHandler; one handler per type, reused across calls.
     */
    private final Map<PlatformType, SocialHandler> mPlatformHandlers = new HashMap<>();
    /**
     * Set once, from ApplicationManager.getContext(), when getInstance first builds the instance.
     */
    private Context mContext;

    private SocialApi(Context context) {
        mContext = context;
    }

    /**
     * 单例
     */
    public static SocialApi getInstance() {
        if (mSocialApi == null) {
            synchronized (SocialApi.class) {
                if (mSocialApi == null) {
                    mSocialApi = new SocialApi(ApplicationManager.getContext());
                }
            }
        }
        return mSocialApi;
    }

    /**
     * Builds and caches the handler on first request. WeChat, WeChat circle and mini program use
     * the WeixinHandler class, and QQ and QQ Zone use QQHandler, each built with its own type.
     * SHARE_POST, SHARE_LINK and SHARE_IM fall to default, so null is returned for them.
     */
    public SocialHandler getPlatformHandler(PlatformType type) {
        if (mPlatformHandlers.get(type) == null) {
            switch (type) {
                case WECHAT:
                    mPlatformHandlers.put(PlatformType.WECHAT, new WeixinHandler(PlatformType.WECHAT));
                    break;
                case WEIXIN_CIRCLE:
                    mPlatformHandlers
                            .put(PlatformType.WEIXIN_CIRCLE, new WeixinHandler(PlatformType.WEIXIN_CIRCLE));
                    break;
                case SINA_WB:
                    mPlatformHandlers.put(PlatformType.SINA_WB, new SinaWBHandler(PlatformType.SINA_WB));
                    break;
                case QQ:
                    mPlatformHandlers.put(PlatformType.QQ, new QQHandler(PlatformType.QQ));
                    break;
                case QQ_ZONE:
                    mPlatformHandlers.put(PlatformType.QQ_ZONE, new QQHandler(PlatformType.QQ_ZONE));
                    break;
                case WX_MINI_PROGRAM:
                    mPlatformHandlers
                            .put(PlatformType.WX_MINI_PROGRAM, new WeixinHandler(PlatformType.WX_MINI_PROGRAM));
                    break;
                default:
                    break;
            }
        }
        return mPlatformHandlers.get(type);
    }

    public void doShare(PlatformType type, ShareMedia shareMedia, ShareListener shareListener) {
        // The network is checked before the handler lookup, so an offline call for any type, even
        // one without a handler, reports onError.
        if (!NetUtils.netIsConnected(ApplicationManager.getContext())) {
            if (shareListener != null) {
                shareListener.onError(type, new ConnectException());
            }
            return;
        }

        SocialHandler platformHandler = getPlatformHandler(type);
        // Types without a handler return here with no listener callback.
        if (platformHandler == null) {
            return;
        }
        platformHandler.onCreate(mContext);

        if (!platformHandler.isInstall()) {
            if (shareListener != null) {
                shareListener.onNotInstall(type);
            }
            return;
        }
        platformHandler.share(shareMedia, shareListener);
    }

    public void doSubscribe(PlatformType type, ISocialAuthListener socialAuthListener) {
        // The WeChat handler is used whatever type is passed; type only reaches onNotInstall.
        SocialHandler platformHandler = getPlatformHandler(PlatformType.WECHAT);
        platformHandler.onCreate(mContext);
        if (!platformHandler.isInstall()) {
            if (socialAuthListener != null) {
                socialAuthListener.onNotInstall(type);
            }
            return;
        }
        platformHandler.subscribe(socialAuthListener);
    }

    public void doAuth(PlatformType type, ISocialAuthListener socialAuthListener) {
        // type must be one of the six types getPlatformHandler builds a handler for.
        SocialHandler platformHandler = getPlatformHandler(type);
        platformHandler.onCreate(mContext);
        if (!platformHandler.isInstall()) {
            if (socialAuthListener != null) {
                socialAuthListener.onNotInstall(type);
            }
            return;
        }
        platformHandler.authorize(socialAuthListener);
    }

    public boolean isInstall(PlatformType platformType) {
        // Same precondition as doAuth: type must be one of the six handled types.
        SocialHandler platformHandler = getPlatformHandler(platformType);
        platformHandler.onCreate(mContext);
        return platformHandler.isInstall();
    }

}
