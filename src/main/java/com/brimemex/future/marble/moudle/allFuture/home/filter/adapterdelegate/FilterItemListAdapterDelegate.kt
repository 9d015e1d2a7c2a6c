/*
 * Renders every filter row with one layout, styling it as selected or unselected from the item's
 * flag, and reports taps by position through onItemClick. Colors and backgrounds are loaded once
 * when the delegate is created and reused for every row it binds.
 */
package com.brimemex.future.marble.moudle.allFuture.home.filter.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.home.filter.bean.FilterItem

class FilterItemListAdapterDelegate : AdapterDelegate<List<FilterItem>>() {

    private val selectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_selected)
    private val unSelectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_unselected)
    private val selectedBackground =
        ResUtils.getDrawable(R.drawable.background_all_future_filter_filter_item_selected)
    private val unSelectedBackground =
        ResUtils.getDrawable(R.drawable.background_all_future_filter_filter_item_unselected)

    /**
     * When left null, taps on rows do nothing.
     */
    var onItemClick: ((index: Int) -> Unit)? = null

    /**
     * Returning true for every position makes this delegate handle all rows of the list.
     */
    override fun isForViewType(items: List<FilterItem>, position: Int): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_whole_scene_filter,
                parent,
                false
            )

        return FilterItemViewHolder(parent.context, itemView)
    }

    override fun onBindViewHolder(
        items: List<FilterItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val filterItem = items[position]
        (holder as FilterItemViewHolder).apply {
            name.text = filterItem.name
            // Both branches set the text color, check icon and background, so a recycled holder
            // never keeps styling from the item it showed before.
            if (filterItem.selected) {
                name.setTextColor(selectedTextColor)
                imgSelected.isVisible = true
                itemView.background = selectedBackground
            } else {
                name.setTextColor(unSelectedTextColor)
                imgSelected.isVisible = false
                itemView.background = unSelectedBackground
            }
            // The callback receives the index bound here, which points into the items list passed
            // to this bind, not the item itself.
            itemView.setOnClickListener {
                onItemClick?.invoke(position)
            }
        }
    }

    /**
     * Caches the name and check icon views so binding does not look them up again.
     */
    class FilterItemViewHolder(val context: Context, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val imgSelected: ImageView = itemView.findViewById(R.id.iv_selected)
    }
}
