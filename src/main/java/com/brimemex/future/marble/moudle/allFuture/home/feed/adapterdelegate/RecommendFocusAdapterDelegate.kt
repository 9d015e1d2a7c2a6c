/*
 * Draws RecommendTag rows. It loads the cover into the avatar with Glide, using a default avatar
 * as the placeholder, and sets the name and intro. A tap on the follow button goes to onItemClick
 * with the tag and the button, so the owner can update that button.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.adapterdelegate

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton

class RecommendFocusAdapterDelegate: AdapterDelegate<List<RecommendTag>>() {


    /**
     * The owner sets this callback. It is read at tap time, so a value assigned after binding
     * still takes effect. While it is null, taps do nothing.
     */
    var onItemClick: ((recommendTag: RecommendTag, button: FollowButton) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(parent.inflate(R.layout.item_recommend_focus, false))
    }

    override fun onBindViewHolder(
        items: List<RecommendTag>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        val item = items[position]
        Glide.with(holder.itemView.context)
            .load(item.cover?.url)
            .placeholder(R.drawable.all_future_default_avatar)
            .into(holder.itemView.findViewById<RoundImageView>(R.id.riv_avatar))
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tv_intro).text = item.intro

        val btn = holder.itemView.findViewById<FollowButton>(R.id.btn_follow)
        // The listener is set again on every bind, so a recycled view always reports the item it
        // currently shows.
        holder.itemView.findViewById<FollowButton>(R.id.btn_follow).setOnClickListener {
            onItemClick?.invoke(item,btn)
        }
    }

    /**
     * Always true: this delegate handles every position.
     */
    override fun isForViewType(items: List<RecommendTag>, position: Int): Boolean {
        return true
    }
}
