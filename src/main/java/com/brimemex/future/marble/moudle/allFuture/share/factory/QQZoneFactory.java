/*
 * Abstract share entry fixed to the QQ Zone platform. It supplies the QQ_ZONE platform type, its
 * icon drawable and a localized title, and leaves the other FuncFactory members to subclasses.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;

/**
 * <pre>
 *     desc   :  QQ Zone 平台 业务入口工厂
 * </pre>
 */

public abstract class QQZoneFactory extends ShareFuncFactory {

    @Override
    public PlatformType platformType() {
        return PlatformType.QQ_ZONE;
    }

    @Override
    public int icon() {
        return R.drawable.future_share_kongjian;
    }

    @Override
    public String title() {
        return ResUtils.getString(R.string.qqZone);
    }
}
