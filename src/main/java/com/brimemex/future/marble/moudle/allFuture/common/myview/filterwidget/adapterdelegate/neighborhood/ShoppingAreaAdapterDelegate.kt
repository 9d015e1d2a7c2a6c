/*
 * Shows each ShoppingAreaItem as a text row and reports taps by position. The text is bold with
 * one color when isSelected is set, and normal with another color otherwise. Unlike
 * NeighborhoodGroupAdapterDelegate, it leaves the background alone and also forwards taps on rows
 * that are already selected. The callback owner therefore decides whether a repeat tap toggles, is
 * ignored or reselects, and it must update the flags and refresh the list.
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
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.ShoppingAreaItem

class ShoppingAreaAdapterDelegate
    : AdapterDelegate<List<ShoppingAreaItem>>() {


    private val selectedTextColor = ResUtils.getColor(R.color.color_333333)

    private val unSelectedTextColor = ResUtils.getColor(R.color.color_666666)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        return  ShoppingAreaViewHolder(
            parent.context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_all_future_filter_neighborhood_shopping_area, parent, false)
            )
    }

    override fun onBindViewHolder(
        items: List<ShoppingAreaItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>,
    ) {

        val item = items[position]
        (holder as ShoppingAreaViewHolder).let {
            it.name.text = item.name
            // Both branches set typeface and color so a recycled holder never keeps the previous
            // row's style; the background comes only from the inflated layout.
            if (item.isSelected) {
                it.name.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                it.name.setTextColor(selectedTextColor)

            } else {
                it.name.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                it.name.setTextColor(unSelectedTextColor)

            }
            it.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Fires even when the row is already selected; nothing happens if onItemClick
                    // is null.
                    onItemClick?.invoke(position)
                }

            })
        }
    }

    // Returns true for every position, so this delegate takes every row of its list.
    override fun isForViewType(items: List<ShoppingAreaItem>, position: Int): Boolean {
        return true
    }

    // Set by the owner of the list; receives the position captured at bind time.
    var onItemClick: ((Int) -> Unit)? = null

    class ShoppingAreaViewHolder(
        val context: Context,

        itemView: View,

        ) : RecyclerView.ViewHolder(itemView) {

        val name: TextView = itemView.findViewById(R.id.area_name)

    }
}
