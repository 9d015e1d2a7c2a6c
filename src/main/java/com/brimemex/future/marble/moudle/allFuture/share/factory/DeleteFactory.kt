/*
 * Describes a delete entry for the share panel through the FuncFactory overrides: an icon
 * resource, a label read from string resources, a type code and a click handler.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory

import android.widget.ImageView
import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.share.FuncBoard
import com.brimemex.future.marble.moudle.allFuture.share.FuncFactory

/**
 * description: 删除
 */
open class DeleteFactory : FuncFactory() {
    override fun icon(): Int {
        return R.drawable.future_share_jubao
    }

    override fun title(): String {
        return ResUtils.getString(R.string.delete)
    }

    /**
     * Returns 1, the same code ReportFactory returns, while the share factories in this package
     * return 0.
     */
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
