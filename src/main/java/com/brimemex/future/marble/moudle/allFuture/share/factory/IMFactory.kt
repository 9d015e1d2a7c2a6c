/*
 * Describes an instant-messaging share entry; because it extends ShareFuncFactory, it reports
 * PlatformType.SHARE_IM as its target platform as well as giving an icon, title, type code and
 * click handler.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory

import android.widget.ImageView
import android.widget.TextView

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.share.FuncBoard
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType

/**
 * description: 即时通信
 */
open class IMFactory : ShareFuncFactory() {
    override fun icon(): Int {
        return R.drawable.icon_share_huodong
    }

    override fun platformType(): PlatformType {
        return PlatformType.SHARE_IM
    }

    /**
     * Returns a fixed literal rather than looking the label up through ResUtils as the delete,
     * link and poster factories do.
     */
    override fun title(): String {
        return "活动好友"
    }

    override fun type(): Int {
        return 0
    }

    override fun onClick(
        icon: ImageView?,
        title: TextView?,
        funcBoard: FuncBoard?
    ) {

    }
}
