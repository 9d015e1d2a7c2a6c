/*
 * Abstract share entry fixed to the Sina Weibo platform. It supplies the SINA_WB platform type,
 * its icon drawable and a localized title, and leaves the other FuncFactory members to subclasses.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;

/**
 * <pre>
 *     desc   :  新浪微博 平台 业务入口工厂
 * </pre>
 */

public abstract class SinaWeiboFactory extends ShareFuncFactory {

    @Override
    public PlatformType platformType() {
        return PlatformType.SINA_WB;
    }

    @Override
    public int icon() {
        return R.drawable.future_share_weibo;
    }

    @Override
    public String title() {
        return ResUtils.getString(R.string.sinaWeibo);
    }
}
