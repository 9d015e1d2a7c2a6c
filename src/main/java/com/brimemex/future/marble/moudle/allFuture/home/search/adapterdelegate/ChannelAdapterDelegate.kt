/*
 * Binds search results that are ChannelBean items to a row showing the channel name, with the
 * query or the server's ranges colored, and an approximate count of previews. The name's width is
 * capped so that it and the count fit across the screen. The owning adapter pushes searching and
 * onItemClick in as plain fields before binding.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.adapterdelegate

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.ChannelBean
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchItem
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils as FutureStringUtils

class ChannelAdapterDelegate :
    AdapterDelegate<List<SearchItem>>() {


    var searching: String = ""

    var onItemClick: ((position: Int) -> Unit)? = null

    /**
     * Claims only ChannelBean rows; the other SearchItem types are left to the other delegates.
     */
    override fun isForViewType(items: List<SearchItem>, position: Int): Boolean {
        return items[position] is ChannelBean
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        return ChannelViewHolder(
            parent.context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home_search_channel, parent, false)
        )
    }

    override fun onBindViewHolder(
        items: List<SearchItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // These casts rely on isForViewType having routed only ChannelBean positions to this
        // delegate.
        holder as ChannelViewHolder
        val channelBean = items[position] as ChannelBean

        // Cleared first so that a recycled holder does not keep the previous channel's count.
        holder.infoNum.text = ""
        try {
            // Only a positive count is written. A count of zero or less leaves the text
            // empty.
            if (channelBean.docCount?.toInt()!! > 0) {
                holder.infoNum.text = "约${channelBean.docCount}个预告"
            }
        } catch (e: Exception) {
            // docCount missing or not a number: leave the count text empty
        }

        // With no rangeList, the name is colored using the typed query; when the result carries
        // ranges, those ranges are colored instead.
        if (channelBean.rangeList.isNullOrEmpty()) {
            holder.name.text = StringUtils.makeSpannableString(
                channelBean.name, searching, ResUtils.getColor(R.color.color_3975f6)
            )
        }else{
            holder.name.text =FutureStringUtils.makeSearchSpannableString(channelBean.name,channelBean.rangeList,ResUtils.getColor(R.color.color_3975f6))
        }

        // Room for the name is the screen width minus 85dp minus the count's width; for example, a
        // 1080px screen at 3x density with a 200px count leaves 1080 − 255 − 200 = 625px.
        val maxNameWidth = ResUtils.getScreenWidth() - ResUtils.dp2pxInSize(85f) -
                ViewUtils.getViewWidthDirectly(holder.infoNum)
        val nameWidth = ViewUtils.getTextWidth(holder.name, channelBean.name)
        // Continuing that example, a 700px name is cut to 625px, while a 400px name gets exactly
        // its text width and start, vertically centered gravity.
        if (nameWidth > maxNameWidth) {
            ViewUtils.setWidth(holder.name, maxNameWidth)
        } else {
            holder.name.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            ViewUtils.setWidth(holder.name, nameWidth.toInt())
        }

        // The listener reports the position captured at this bind.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(position)
        }

    }

    class ChannelViewHolder(val context: Context, itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val infoNum: TextView = itemView.findViewById(R.id.home_search_info_num)

        val name: TextView = itemView.findViewById(R.id.home_search_name)
    }
}
