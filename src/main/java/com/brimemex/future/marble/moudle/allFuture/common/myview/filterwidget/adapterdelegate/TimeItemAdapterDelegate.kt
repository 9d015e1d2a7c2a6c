/*
 * Binds TimeItem rows. Each title gets the fixed timeItemSize width and a color chosen by
 * isSelected. Each row gets horizontal padding from its place in the list, so neighbouring rows
 * are spaced apart while the outer edges stay flush. Taps report the row's position to
 * onItemClick.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.TimeItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.util.timeItemSize

class TimeItemAdapterDelegate : AdapterDelegate<List<TimeItem>>() {

    private val selectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_selected)
    private val unSelectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_unselected)

    var onItemClick: ((position: Int) -> Unit)? = null

    override fun isForViewType(items: List<TimeItem>, position: Int): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val root =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_all_future_filter_time,
                parent,
                false
            )
        return TimeItemViewHolder(parent.context, root)
    }

    override fun onBindViewHolder(
        items: List<TimeItem>, position: Int, holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val holder = holder as TimeItemViewHolder
        val item = items[position]
        // The width is set on the title view, not on the row itself.
        ViewUtils.setWidth(holder.title, timeItemSize)
        holder.title.text = item.title

        // setPadding takes pixels, so these 5s are raw pixels. A first row gets 5 on its right, a
        // last row gets 5 on its left, and any row between gets both. With 3 items the paddings
        // are (0,0,5,0), (5,0,5,0) and (5,0,0,0), so adjacent rows sit 10 pixels apart. A lone
        // item gets only right padding.
        when (items.size) {
            1 -> {
                holder.itemView.setPadding(0, 0, 5, 0)
            }
            // This gives the same result the general branch would give for two items.
            2 -> {
                if (position == 0) {
                    holder.itemView.setPadding(0, 0, 5, 0)
                } else {
                    holder.itemView.setPadding(5, 0, 0, 0)
                }
            }
            else -> {
                if (position == 0) {
                    holder.itemView.setPadding(0, 0, 5, 0)
                } else if (position > 0 && position < (items.size - 1)) {
                    holder.itemView.setPadding(5, 0, 5, 0)
                } else {
                    holder.itemView.setPadding(5, 0, 0, 0)
                }
            }
        }

        if (item.isSelected) {
            holder.title.setTextColor(selectedTextColor)
        } else {
            holder.title.setTextColor(unSelectedTextColor)
        }
        // The listener captures the position at bind time and is replaced on each bind.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(position)
        }
    }


    class TimeItemViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_time)
    }

}
