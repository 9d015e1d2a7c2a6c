/*
 * Binds one group member per cell. For each entry with a non-empty username, it looks up the
 * current avatar and nickname again through EaseImHelper. The cell at position 0 gets the owner
 * badge, and in edit mode every other position shows a delete icon. Taps on the cell and on the
 * delete icon go to onUserClick and onDeleteItem with the entry and its position. inEditing is
 * read only during binding, so toggling it changes the cells only after they are bound again.
 */
package com.gartanex.easeim.session.detail.adapterdelegate

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.R
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.easeui.domain.EaseUser
import com.zhpan.bannerview.provider.ViewStyleSetter

class MemberDelegate  : AdapterDelegate<List<EaseUser>>() {
    /**
     * The delete icon is GONE at position 0 and whenever inEditing is false, so this callback only
     * fires for non-owner members in edit mode.
     */
    var onDeleteItem : ((item : EaseUser, position: Int)-> Unit)? = null
    var onUserClick : ((item : EaseUser, position: Int)-> Unit)? = null
    var inEditing : Boolean = false
    override fun isForViewType(items: List<EaseUser>, position: Int): Boolean {
        return items[position].username.isNotEmpty()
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
        // The avatar and nickname shown come from this lookup by username, not from the list
        // entry's own fields.
        val userInfo = EaseImHelper.getInstance().getUserInfo(items[position].username)
        holder.itemView.findViewById<RoundImageView>(R.id.member_icon).let{
            ViewStyleSetter(it).setOvalView()
        }
        // The first member is the group owner
        if(position == 0){
            holder.itemView.findViewById<ImageView>(R.id.lord_icon).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<ImageView>(R.id.lord_icon).visibility = View.GONE
        }

        // Example: with inEditing true, position 0 hides the delete icon while positions 1 and 2
        // show it; with inEditing false, every position hides it.
        if(inEditing && position != 0){
            holder.itemView.findViewById<ImageView>(R.id.delete_icon).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<ImageView>(R.id.delete_icon).visibility = View.GONE
        }

        ImageLoader.with(holder.itemView.context).url(userInfo.avatar)
            .imageView(holder.itemView.findViewById<RoundImageView>(R.id.member_icon))
            .load()
        holder.itemView.findViewById<TextView>(R.id.member_name).text = userInfo.nickname

        // Both listeners capture items and position from this bind, so they report the entry as it
        // was when the cell was last bound.
        holder.itemView.findViewById<ImageView>(R.id.delete_icon).setOnClickListener { onDeleteItem?.invoke(items[position], position) }
        holder.itemView.setOnClickListener { onUserClick?.invoke(items[position], position) }
    }

}
