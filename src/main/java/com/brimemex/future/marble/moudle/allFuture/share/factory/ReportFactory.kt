/*
 * Describes a report entry for the share panel and extends FuncFactory directly, so unlike the
 * share factories it overrides no platformType; it uses the same icon as DeleteFactory and type
 * code 1.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory

import android.widget.ImageView
import android.widget.TextView

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.share.FuncBoard
import com.brimemex.future.marble.moudle.allFuture.share.FuncFactory

/**
 * description: 举报
 */
open class ReportFactory : FuncFactory() {
    override fun icon(): Int {
        return R.drawable.future_share_jubao
    }

    /**
     * The label is a fixed literal, not a string resource.
     */
    override fun title(): String {
        return "举报"
    }

    override fun type(): Int {
        return 1
    }

    override fun onClick(
        icon: ImageView?,
        title: TextView?,
        funcBoard: FuncBoard?
    ) {

    }
}
