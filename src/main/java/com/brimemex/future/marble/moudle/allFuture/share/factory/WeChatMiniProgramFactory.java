/*
 * Abstract share entry that reports the WX_MINI_PROGRAM platform type, the same type
 * WXMiniProgramFactory reports, while showing the WeChat icon and title.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;

/**
 * <pre>
 *     desc   :  分享 微信小程序 业务入口工厂
 * </pre>
 */

public abstract class WeChatMiniProgramFactory extends ShareFuncFactory {

    /**
     * This drawable and the title string below are the ones WeChatFactory returns, so only
     * platformType() tells the two entries apart.
     */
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
        return PlatformType.WX_MINI_PROGRAM;
    }
}
