/*
 * Binds each EventTag's name into a fixed dark tag layout; the given list is copied into a new
 * mutable list, so later edits through the adapter leave the caller's list alone.
 */
package com.brimemex.future.activity.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.marble.common.bean.EventTag

class ChannelTagAdapter(data: List<EventTag>) :
    BaseQuickAdapter<EventTag, BaseViewHolder>(
        R.layout.item_allfuture_node_tag_dark, data.toMutableList()
    ) {

    override fun convert(helper: BaseViewHolder, item: EventTag) {
        helper.setText(R.id.name, item.name)
    }
}
