/*
 * Renders the "add member" cell of the member list. It claims every entry whose username is empty,
 * reuses the member item layout with the name and owner badge hidden, shows an add icon and
 * forwards taps to onAddItem. Entries with a non-empty username match MemberDelegate instead,
 * whose check is the exact opposite.
 */
package com.gartanex.easeim.session.detail.adapterdelegate

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.R
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.easeui.domain.EaseUser
import com.zhpan.bannerview.provider.ViewStyleSetter

class AddDelegate  : AdapterDelegate<List<EaseUser>>() {
    /**
     * Set by the code that owns the adapter; while it is null, taps on the add cell do nothing.
     */
    var onAddItem : (() -> Unit)? = null
    // An entry with an empty username stands for the "add member" item
    override fun isForViewType(items: List<EaseUser>, position: Int): Boolean {
        return items[position].username.isEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(parent.inflate(R.layout.easeim_item_member, false))
    }

    override fun onBindViewHolder(
        items: List<EaseUser>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.itemView.findViewById<RoundImageView>(R.id.member_icon).let{
            ViewStyleSetter(it).setOvalView()
        }
        // INVISIBLE rather than GONE keeps the badge's and name's space in the layout, so the add
        // cell lays out like a member cell.
        holder.itemView.findViewById<ImageView>(R.id.lord_icon).visibility = View.INVISIBLE

        holder.itemView.findViewById<TextView>(R.id.member_name).visibility = View.INVISIBLE

        holder.itemView.findViewById<RoundImageView>(R.id.member_icon).let {
            // After being made oval like the member avatars, the icon slot shows the add drawable
            // in place of an avatar.
            it.setImageDrawable(ResUtils.getDrawable(R.drawable.easeim_icon_member_add))
        }

        holder.itemView.setOnClickListener { onAddItem?.invoke() }
    }

}
