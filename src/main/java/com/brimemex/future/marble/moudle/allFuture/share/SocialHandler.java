/*
 * Base class for a third-party platform. It keeps the platform type passed to the constructor and
 * the Context given to onCreate. share, authorize and subscribe do nothing by default, so a
 * subclass overrides only the operations its platform supports.
 */
package com.brimemex.future.marble.moudle.allFuture.share;

import android.content.Context;

import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia;

/**
 * 三方平台处理基类：SocialApi 先调 onCreate，再问 isInstall，然后 share / authorize / subscribe
 */
public abstract class SocialHandler {

    protected PlatformType platformType;
    /**
     * Null until onCreate runs, so subclasses may read it only after that call.
     */
    protected Context mContext;

    public SocialHandler(PlatformType platformType) {
        this.platformType = platformType;
    }

    public void onCreate(Context context) {
        mContext = context;
    }

    /**
     * A no-op here, so the listener never hears back from a platform that does not override it.
     */
    public void share(ShareMedia media, ShareListener listener) {
    }

    public abstract boolean isInstall();

    /**
     * Like subscribe below, an empty default, so calling it on a handler without an override gives
     * no callback at all.
     */
    public void authorize(ISocialAuthListener listener) {
    }

    public void subscribe(ISocialAuthListener listener) {
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(PlatformType platformType) {
        this.platformType = platformType;
    }
}
