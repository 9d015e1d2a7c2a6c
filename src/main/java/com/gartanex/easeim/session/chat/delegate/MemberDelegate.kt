/*
 * Binds each group card member to its avatar view inside a delegate-based RecyclerView adapter.
 * The delegate accepts every position, inflates the member layout for each row and lets the item's
 * FriendWrapper fill the header view, so the wrapper owns how the avatar is drawn.
 */
package com.gartanex.easeim.session.chat.delegate

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.R
import com.gartanex.easeim.common.widget.ChatHeaderView
import com.gartanex.easeim.session.friend.child.bean.FriendWrapper
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Avatar of a group card member
 */
class MemberDelegate : AdapterDelegate<List<FriendWrapper>>() {
    /**
     * Returns true for every position, so this delegate claims all rows of any adapter it is added
     * to.
     */
    override fun isForViewType(items: List<FriendWrapper>, position: Int): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflates without attaching to the parent, which the RecyclerView requires because it
        // attaches item views itself.
        return BaseViewHolder(parent.inflate(R.layout.easeim_group_card_member, false));
    }


    override fun onBindViewHolder(
        items: List<FriendWrapper>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {

        val item = items[position]
        // The wrapper fills the header view itself, so what the avatar shows depends only on the
        // FriendWrapper at this position.
        item.setHeadView(holder.itemView.findViewById<ChatHeaderView>(R.id.headerView))
    }
}
