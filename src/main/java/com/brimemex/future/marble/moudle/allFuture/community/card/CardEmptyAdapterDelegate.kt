/*
 * Supplies the view type for empty placeholder entries in a community list of ICommunityItem. It
 * claims positions holding an EmptyItem and inflates a static empty layout.
 */
package com.brimemex.future.marble.moudle.allFuture.community.card

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.EmptyItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.ICommunityItem

class CardEmptyAdapterDelegate : AdapterDelegate<List<ICommunityItem>>() {

    /**
     * Matching is by runtime type only, so every EmptyItem in the list gets this card.
     */
    override fun isForViewType(items: List<ICommunityItem>, position: Int): Boolean {
        return items[position] is EmptyItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(parent.inflate(R.layout.community_feed_empty, false))
    }

    /**
     * Binding does nothing because the inflated layout has no per-item data.
     */
    override fun onBindViewHolder(
        items: List<ICommunityItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
    }

}
