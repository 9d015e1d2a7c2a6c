/*
 * Abstract share entry for sharing to a WeChat friend. It supplies the WECHAT platform type, the
 * WeChat icon drawable and a localized title, and leaves the other factory members to subclasses.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;

/**
 * <pre>
 *     desc   :  分享 微信好友 业务入口工厂
 * </pre>
 */

public abstract class WeChatFactory extends ShareFuncFactory {

    @Override
    public int icon() {
        return R.drawable.future_share_wechat;
    }

    @Override
    public String title() {
        return ResUtils.getString(R.string.share_wechat);
    }

    @Override
    public PlatformType platformType() {
        return PlatformType.WECHAT;
    }
}
