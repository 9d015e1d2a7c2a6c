/*
 * Shows each FilterItem as a tappable label and reports taps by position. The label's text color
 * and background depend on the item's isSelected flag. The flag is read only at bind time, so a
 * caller that changes it must refresh the adapter before the new look appears. This delegate never
 * changes isSelected itself. The click callback only passes the index, and whoever set onItemClick
 * does the change and the refresh, as FilterSectionAdapterDelegate does.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter.FilterItem

class FilterItemListAdapterDelegate


    : AdapterDelegate<List<FilterItem>>() {

    // Colors and drawables are looked up once per delegate instance and then reused for every row
    // it binds.
    private val selectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_selected)

    private val unSelectedTextColor = ResUtils.getColor( R.color.color_all_future_filter_unselected)

    private val selectedBackground = ResUtils.getDrawable(R.drawable.background_all_future_filter_filter_item_selected)

    private val unSelectedBackground = ResUtils.getDrawable(R.drawable.background_all_future_filter_filter_item_unselected)








    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return FilterItemViewHolder(
            parent.context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_all_future_filter_filter_item, parent, false),
        )

    }

    override fun onBindViewHolder(
        items: List<FilterItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>,
    ) {
        val item = items[position]
        (holder as FilterItemViewHolder).let {
            it.name.text = item.name
            // Both branches set the text color and the background, so a recycled holder never
            // keeps the previous row's look.
            if (item.isSelected) {
                it.name.setTextColor(selectedTextColor)
                it.itemView.background = selectedBackground
            } else {
                it.name.setTextColor(unSelectedTextColor)
                it.itemView.background = unSelectedBackground
            }
            it.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Passes the position captured when this row was bound; nothing happens if no
                    // callback has been set.
                    onItemClick?.invoke(position)
                }

            })
        }


    }

    // Returns true for every position, so this delegate takes every row of its list.
    override fun isForViewType(items: List<FilterItem>, position: Int): Boolean {
        return true
    }

    var onItemClick:((Int) -> Unit)?=null
    class FilterItemViewHolder(
        val context: Context,

        itemView: View,

        ) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.filter_item_name)
    }
}
