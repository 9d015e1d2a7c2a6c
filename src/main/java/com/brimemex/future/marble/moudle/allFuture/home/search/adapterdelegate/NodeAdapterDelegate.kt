/*
 * Renders NodeBean search results in the shared search list. isForViewType claims NodeBean
 * positions, onCreateViewHolder inflates the node row and caches its two text views, and
 * onBindViewHolder sets the count label and the highlighted name. Highlighting prefers the item's
 * rangeList and falls back to matching the searching text. The owner assigns searching and
 * onItemClick, which are read when rows are bound or clicked.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.NodeBean
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchItem

class NodeAdapterDelegate : AdapterDelegate<List<SearchItem>>() {

    /**
     * Invoked with the bound position on row click; when null, clicks have no effect.
     */
    var onItemClick: ((position: Int) -> Unit)? = null
    var searching = ""

    override fun isForViewType(
        items: List<SearchItem>,
        position: Int
    ): Boolean = (items[position] is NodeBean)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_search_node, parent, false)
        return NodeViewHolder(parent.context, inflate)
    }

    override fun onBindViewHolder(
        items: List<SearchItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The casts rely on isForViewType having matched this position to a NodeBean.
        val nodeViewHolder = holder as NodeViewHolder
        val item = items[position] as NodeBean
        // The count label is set only when total converts to a number above zero. For example, 12
        // shows "约12个预告". Any exception from the conversion is swallowed and the label is left
        // empty.
        nodeViewHolder.infoNum.text = ""
        try {
            if (item.total.toInt() > 0) {
                nodeViewHolder.infoNum.text = "约" + item.total + "个预告"
            }
        } catch (exception: Exception) {
            //nothing
        }
        // With a null or empty rangeList the name is highlighted wherever searching matches;
        // otherwise only the given ranges are coloured.
        val ss = if (item.rangeList.isNullOrEmpty()) {
            StringUtils.makeSpannableString(
                item.name,
                searching,
                ResUtils.getColor(R.color.color_3975f6)
            )
        } else {
            com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils.makeSearchSpannableString(
                item.name,
                item.rangeList,
                ResUtils.getColor(R.color.color_3975f6)
            )
        }
        nodeViewHolder.name.text = ss
        // Position is captured when bound, so the callback gets that value even if the list later
        // shifts without a rebind.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(position)
        }
    }


    class NodeViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val infoNum: TextView = itemView.findViewById(R.id.home_search_info_num)
        val name: TextView = itemView.findViewById(R.id.home_search_name)
    }
}
