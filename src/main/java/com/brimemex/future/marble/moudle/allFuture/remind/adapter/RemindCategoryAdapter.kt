/*
 * Binds each RemindGroup to a category row by writing its title into R.id.title, using the
 * category item layout unless the caller passes another layout id.
 */
package com.brimemex.future.marble.moudle.allFuture.remind.adapter

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindGroup

class RemindCategoryAdapter(layoutId: Int = R.layout.item_all_future_remind_category, data: List<RemindGroup>) : BaseQuickAdapter<RemindGroup, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: RemindGroup?) {
        helper?.setText(R.id.title, item?.getTitle().toString())
    }
}
