/*
 * Supplies the icon, the resource-backed label, the SHARE_LINK platform and type code 0 for a
 * link-sharing entry; the class is abstract and overrides no onClick, so it is used only through a
 * concrete subclass.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType

/**
 * description: 链接分享
 */
abstract class LinkFactory : ShareFuncFactory() {
    override fun icon(): Int {
        return R.drawable.icon_share_link
    }

    override fun title(): String {
        return ResUtils.getString(R.string.share_link)
    }

    override fun platformType(): PlatformType {
        return PlatformType.SHARE_LINK
    }

    override fun type(): Int {
        return 0
    }
}
