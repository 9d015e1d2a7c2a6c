/*
 * Supplies a list-adapter delegate that renders each EntranceItem as a cell with the item's name
 * in a text view and its cover, loaded by Glide, in an icon with rounded corners. Its binding
 * matches CategoryAdapterDelegate and differs only in the default layout.
 */
package com.brimemex.future.marble.moudle.allFuture.community.common.adapterdelegate

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.EntranceItem
import com.zhpan.bannerview.provider.ViewStyleSetter

class HotCircleAdapterDelegate(private val layoutRes: Int = R.layout.item_all_future_community_hot_circle) : AdapterDelegate<List<EntranceItem>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(parent.inflate(layoutRes, false))
    }

    /**
     * Accepts every position, so any list given to this delegate is drawn entirely with this one
     * row type.
     */
    override fun isForViewType(items: List<EntranceItem>, position: Int): Boolean {
        return true
    }

    override fun onBindViewHolder(items: List<EntranceItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.name

        // The placeholder drawable shows until Glide delivers the cover, and the next line rounds
        // the icon with a 20 dp radius converted to pixels.
        Glide.with(holder.itemView).load(item.cover?.url).placeholder(R.drawable.future_defult_hot_circle_icon).into(holder.itemView.findViewById<ImageView>(R.id.iv_icon))
        ViewStyleSetter(holder.itemView.findViewById<View>(R.id.iv_icon)).setRoundRect(ResUtils.dp2px(20f))
    }
}
