/*
 * Renders a list of ContentItem rows for a RecyclerView adapter built from delegates. Each row
 * shows the item's title, colored by whether the item is selected, with a divider under every row
 * but the last. Taps are passed back as the row's position through onItemClick, so the owner
 * decides how selection changes and must rebind rows for the new colors to show.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.ContentItem

class ContentItemAdapterDelegate : AdapterDelegate<List<ContentItem>>() {

    /**
     * Both colors are resolved once when the delegate is built and reused on every bind.
     */
    private val selectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_selected)
    private val unSelectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_unselected)

    /**
     * Receives the tapped row's position; while it is null, taps do nothing because of the safe
     * call.
     */
    var onItemClick: ((position: Int) -> Unit)? = null

    /**
     * Always true, so this delegate claims every position in the list.
     */
    override fun isForViewType(items: List<ContentItem>, position: Int): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val root =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_all_future_filter_content,
                parent,
                false
            )
        return ContentItemViewHolder(parent.context, root)
    }

    override fun onBindViewHolder(
        items: List<ContentItem>, position: Int, holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val holder = holder as ContentItemViewHolder
        val item = items[position]
        // Passes false only for the last row: with 4 items, rows 0 to 2 get the divider and row 3
        // does not.
        holder.line.visibleOrGone(position != items.size - 1)
        if (item.isSelected) {
            holder.content.setTextColor(selectedTextColor)
        } else {
            holder.content.setTextColor(unSelectedTextColor)
        }
        holder.content.text = item.title
        // The listener is replaced on each bind and captures the position of that bind.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(position)
        }
    }


    class ContentItemViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView = itemView.findViewById(R.id.tv_content)
        val line: View = itemView.findViewById(R.id.divide_line)
    }

}
