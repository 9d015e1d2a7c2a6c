/*
 * Abstract share entry fixed to the QQ platform. It supplies the QQ platform type, its icon
 * drawable and a localized title, and leaves the remaining FuncFactory members to concrete
 * subclasses.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;

/**
 * <pre>
 *     desc   :  QQ 平台 业务入口工厂
 * </pre>
 */

public abstract class QQFactory extends ShareFuncFactory {

    @Override
    public PlatformType platformType() {
        return PlatformType.QQ;
    }

    @Override
    public int icon() {
        return R.drawable.future_share_qq;
    }

    @Override
    public String title() {
        return ResUtils.getString(R.string.qq);
    }
}
