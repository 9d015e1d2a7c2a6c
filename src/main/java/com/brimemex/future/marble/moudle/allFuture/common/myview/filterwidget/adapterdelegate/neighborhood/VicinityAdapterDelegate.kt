/*
 * Shows a list of VicinityItem rows in a RecyclerView through an AdapterDelegate.
 * onCreateViewHolder inflates the row layout and keeps its name TextView. onBindViewHolder sets
 * the name, then styles it by isSelected: bold with the darker color, or normal with the lighter
 * one. It also attaches a click listener. A click only reports the row's position through
 * onItemClick. Nothing here changes isSelected, so the caller must update the items and rebind to
 * move the highlight.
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
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.VicinityItem

class VicinityAdapterDelegate : AdapterDelegate<MutableList<VicinityItem>>() {


    /**
     * Set by the owner to receive the clicked position; when it is null, clicks do nothing.
     */
    var onItemClick: ((Int) -> Unit)? = null
    //成员变量相当于常量
    private val selectedTextColor = ResUtils.getColor(R.color.color_333333)
    private val unSelectedTextColor = ResUtils.getColor(R.color.color_666666)
    //创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VicinityViewHolder(parent.context,LayoutInflater.from(parent.context).inflate(R.layout.item_all_future_filter_neighborhood_vicinity, parent, false))
    }

    /**
     * Returns true for every position, so this delegate takes every row of the list it serves.
     */
    override fun isForViewType(items: MutableList<VicinityItem>, position: Int): Boolean { return true }




    override fun onBindViewHolder(items: MutableList<VicinityItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {

        var item : VicinityItem = items[position]

        (holder as VicinityViewHolder).name.text = item.name
        //根据是否选中改变字体和颜色

        if(item.isSelected){
            // Both branches set the typeface and the color, because a recycled holder may still
            // carry the other state's style.
            holder.name.typeface=Typeface.defaultFromStyle(Typeface.BOLD)
            holder.name.setTextColor(selectedTextColor)
        }else{
            holder.name.typeface=Typeface.defaultFromStyle(Typeface.NORMAL)
            holder.name.setTextColor(unSelectedTextColor)
        }

        //点击事件
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
               // Sends the position this row had when it was last bound.
               onItemClick?.invoke(position)
            }
        })

    }

    class VicinityViewHolder(context: Context,itemView: View) : RecyclerView.ViewHolder(itemView){
        val context = context
        /**
         * Looked up once per holder, so binding does not search the view tree again.
         */
        val name : TextView = itemView.findViewById(R.id.distance_name)
    }
}
