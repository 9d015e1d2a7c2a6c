/*
 * Binds a list of FuncFactory entries to layout_func_entrance rows, one icon and title per entry.
 */
package com.brimemex.future.marble.moudle.allFuture.share

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder

class ShareEntranceAdapter(data: List<FuncFactory>) :
    BaseQuickAdapter<FuncFactory, BaseViewHolder>(R.layout.layout_func_entrance, data) {
    override fun convert(helper: BaseViewHolder?, item: FuncFactory?) {
        helper?.run {
            // item is asserted non-null, so a null item throws, while a null holder just skips
            // binding.
            setImageResource(R.id.img_icon, item!!.icon())
            setText(R.id.tv_title, item.title())
        }
    }
}
