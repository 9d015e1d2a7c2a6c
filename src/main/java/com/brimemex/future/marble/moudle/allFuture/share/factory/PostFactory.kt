/*
 * Describes the poster entry of the share panel as a final ShareFuncFactory: it reports
 * PlatformType.SHARE_POST, uses a poster icon, reads its label from the create_post string and
 * returns type code 0, like the other share factories.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory

import android.widget.ImageView
import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.share.FuncBoard
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType

/**
 * description: 海报
 */
class PostFactory : ShareFuncFactory() {
    override fun icon(): Int {
        return R.drawable.future_share_poster
    }

    /**
     * The label is resolved through ResUtils on every call, so it follows the current string
     * resources.
     */
    override fun title(): String {
        return ResUtils.getString(R.string.create_post)
    }

    override fun platformType(): PlatformType {
        return PlatformType.SHARE_POST
    }

    override fun onClick(
        icon: ImageView?,
        title: TextView?,
        funcBoard: FuncBoard?
    ) {

    }

    override fun type(): Int {
        return 0
    }
}
