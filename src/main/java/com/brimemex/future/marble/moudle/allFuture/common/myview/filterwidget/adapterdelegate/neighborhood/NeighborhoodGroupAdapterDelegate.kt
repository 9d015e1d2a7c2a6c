/*
 * Shows each NeighborhoodGroup as a row and forwards taps by position. The row's typeface weight,
 * text color and background color switch between a selected look and an unselected look. Taps on a
 * row already marked selected are ignored, so the callback fires only when the selection should
 * move to another group. The delegate never changes isSelected itself. Whoever sets onItemClick
 * must update the flags and refresh the list before the new look appears.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate.neighborhood

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.NeighborhoodGroup

class NeighborhoodGroupAdapterDelegate




    : AdapterDelegate<List<NeighborhoodGroup>>() {

    // Receives the position of a tapped row that is not selected; while null, taps do nothing.
    var onItemClick: ((Int) -> Unit)? = null

    // Colors are looked up once per delegate instance and shared by every row it binds.
    private val selectedTextColor = ResUtils.getColor(R.color.color_333333)

    private val unSelectedTextColor = ResUtils.getColor(R.color.color_666666)

    private val selectedBackgroundColor = ResUtils.getColor(R.color.white)

    private val unSelectedBackgroundColor = ResUtils.getColor(R.color.color_F7F7F7)
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return NeighborhoodGroupViewHolder(
            parent.context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_all_future_filter_neighborhood_group, parent, false)
        )
    }

    override fun onBindViewHolder(
        items: List<NeighborhoodGroup>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>,
    ) {
        (holder as NeighborhoodGroupViewHolder).let {
            val item = items[position]
            it.name.text = item.name
            // Both branches set typeface, text color and background, so a recycled holder never
            // keeps the previous row's style.
            if (item.isSelected) {
                it.name.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                it.name.setTextColor(selectedTextColor)
                it.itemView.setBackgroundColor(selectedBackgroundColor)
            } else {
                it.name.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                it.name.setTextColor(unSelectedTextColor)
                it.itemView.setBackgroundColor(unSelectedBackgroundColor)
            }
            it.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // item is the object captured at bind time, so this checks that object's flag.
                    // Tapping the current group again cannot deselect it or fire the callback.
                    if (item.isSelected) {
                        return
                    }
                    onItemClick?.invoke(position)
                }

            })
        }

    }

    // Returns true for every position, so this delegate takes every row of its list.
    override fun isForViewType(items: List<NeighborhoodGroup>, position: Int): Boolean {
        return true
    }


    class NeighborhoodGroupViewHolder(
        val context: Context,

        itemView: View,

        ) : RecyclerView.ViewHolder(itemView) {


        val name: TextView = itemView.findViewById(R.id.group_name)

    }

}
