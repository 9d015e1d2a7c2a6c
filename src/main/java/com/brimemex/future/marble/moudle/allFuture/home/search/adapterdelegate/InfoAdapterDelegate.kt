/*
 * Renders InfoBean search results in a RecyclerView list shared with other delegates.
 * isForViewType claims positions holding an InfoBean, onCreateViewHolder inflates the info row and
 * caches its four text views in InfoViewHolder, and onBindViewHolder fills them. The title is
 * highlighted by the item's rangeList, or by matching the searching text when that list is null or
 * empty. The owner assigns searching and onItemClick, and both are read at bind or click time.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.InfoBean
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchItem

/**
 * 预告的adapterDelegate
 */
class InfoAdapterDelegate : AdapterDelegate<List<SearchItem>>() {

    /**
     * Receives the position captured at bind time; when null, clicks do nothing.
     */
    var onItemClick: ((position: Int) -> Unit)? = null
    /**
     * Used for highlighting only for items without a rangeList; rows already bound keep their old
     * highlight until rebound.
     */
    var searching = ""

    override fun isForViewType(
        items: List<SearchItem>,
        position: Int
    ): Boolean = (items[position] is InfoBean)


    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_search_info, parent, false)
        return InfoViewHolder(parent.context, inflate)
    }

    override fun onBindViewHolder(
        items: List<SearchItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The casts rely on isForViewType having routed this position here; any other item or
        // holder type would throw ClassCastException.
        val item = items[position] as InfoBean
        val infoViewHolder = holder as InfoViewHolder

        val ss = if (item.rangeList.isNullOrEmpty()) {
            StringUtils.makeSpannableString(
                item.title,
                searching,
                ResUtils.getColor(R.color.color_3975f6)
            )
        } else {
            com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils.makeSearchSpannableString(
                item.title,
                item.rangeList,
                ResUtils.getColor(R.color.color_3975f6)
            )
        }

        infoViewHolder.name.text = ss
        infoViewHolder.channel.text = item.commonTagName
        // A missing time clears the field, so a recycled view does not show the previous row's
        // time.
        if (item.activityTime != null) {
            infoViewHolder.time.text = TimeUtils.getSearchTimeHelper(item.activityTime!!).buildFull()
        } else {
            infoViewHolder.time.text = ""
            LogUtils.d("InfoAdapter", "item.activityTime is null")
        }

        val buffer = StringBuilder()
        // Joins extra entries with single spaces and no trailing space, for example [a, b] gives
        // "a b"; null or empty extra gives an empty detail.
        var first = true

        item.extra?.forEach {
            if (first) {
                buffer.append(it)
                first = false
            } else {
                buffer.append(" $it")
            }
        }

        infoViewHolder.detail.text = buffer.toString()


        // Position is captured at bind time, so if items shift without a rebind the callback gets
        // the stale position.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(position)
        }
    }


    class InfoViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.home_search_name)
        val channel: TextView = itemView.findViewById(R.id.info_channel_name)
        val time: TextView = itemView.findViewById(R.id.info_time)
        val detail: TextView = itemView.findViewById(R.id.info_detail)
    }


}
