/*
 * Abstract share entry for the WeChat mini program target. It pairs its own icon drawable and
 * localized title with the WX_MINI_PROGRAM platform type, and leaves the other factory members to
 * subclasses.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;

public abstract class WXMiniProgramFactory extends ShareFuncFactory {

    @Override
    public int icon() {
        return R.drawable.future_share_xiaochengxu;
    }

    @Override
    public String title() {
        return ResUtils.getString(R.string.wx_mini_program);
    }

    @Override
    public PlatformType platformType() {
        return PlatformType.WX_MINI_PROGRAM;
    }
}
