/*
 * Abstract share entry for the WeChat moments target. It supplies the WEIXIN_CIRCLE platform type,
 * its icon drawable and a localized title, and leaves the other FuncFactory members to concrete
 * subclasses.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;

/**
 * <pre>
 *     desc   :  朋友圈
 * </pre>
 */

public abstract class WeChatCircleFactory extends ShareFuncFactory {

    @Override
    public int icon() {
        return R.drawable.future_share_pyq;
    }

    @Override
    public String title() {
        return ResUtils.getString(R.string.share_wechat_circle);
    }

    @Override
    public PlatformType platformType() {
        return PlatformType.WEIXIN_CIRCLE;
    }
}
