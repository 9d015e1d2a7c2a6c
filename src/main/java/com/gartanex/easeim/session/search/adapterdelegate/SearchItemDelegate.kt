/*
 * Renders group-member search results as list rows. It inflates the member row layout, loads each
 * avatar into an oval image view, shows the nickname and forwards row taps to onItemClick.
 * isForViewType returns true for every position, so this delegate handles all items in any list it
 * is given.
 */
package com.gartanex.easeim.session.search.adapterdelegate

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.R
import com.gartanex.easeim.session.search.MemberSearchFragment.SearchGroupMember
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zhpan.bannerview.provider.ViewStyleSetter

class SearchItemDelegate(private val fragment: Fragment) :
    AdapterDelegate<List<SearchGroupMember>>() {

    /**
     * When null, taps on rows do nothing.
     */
    var onItemClick: ((SearchGroupMember, Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(parent.inflate(R.layout.easeim_item_search_member, false))
    }

    override fun isForViewType(items: List<SearchGroupMember>, position: Int): Boolean {
        return true
    }

    override fun onBindViewHolder(
        items: List<SearchGroupMember>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        holder.itemView.findViewById<ImageView>(R.id.member_icon).apply {
            ViewStyleSetter(this).setOvalView()
            // Glide.with(fragment) ties the image request to the fragment's lifecycle.
            GlideApp.with(fragment)
                .load(items[position].easeUser.avatar)
                .into(holder.itemView.findViewById<ImageView>(R.id.member_icon))
        }
        holder.itemView.findViewById<TextView>(R.id.member_name).text =
            items[position].easeUser.nickname
        // The listener is replaced on every bind and reports the item and position from that bind.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(items[position], position)
        }
    }
}
