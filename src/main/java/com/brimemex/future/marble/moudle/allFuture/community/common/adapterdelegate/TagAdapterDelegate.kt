/*
 * Renders a list of selectable string tags, showing the selected one bold and darker and reporting
 * taps through an optional callback. onBindViewHolder casts the holder back to the BaseViewHolder
 * built by onCreateViewHolder, so the two must stay in step. The delegate never changes isSelected
 * itself, so the owner of onItemClick must update the wrappers and rebind before the highlight
 * moves.
 */
package com.brimemex.future.marble.moudle.allFuture.community.common.adapterdelegate

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.SelectWrapper

class TagAdapterDelegate : AdapterDelegate<List<SelectWrapper<String>>>() {
    /**
     * Receives the adapter position of a tapped tag; while it is null, taps do nothing.
     */
    var onItemClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.all_future_community_tag_item, parent, false))
    }

    override fun isForViewType(items: List<SelectWrapper<String>>, position: Int): Boolean {
        return true
    }

    override fun onBindViewHolder(items: List<SelectWrapper<String>>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val baseHolder = holder as BaseViewHolder
        val item = items[position]
        baseHolder.setText(R.id.name, item.value)
        // Both branches set the color and the typeface because a recycled row may still carry the
        // bold style of a tag that was selected earlier.
        if (item.isSelected) {
            baseHolder.itemView.findViewById<TextView>(R.id.name).setTextColor(ResUtils.getColor(R.color.color_333333))
            baseHolder.itemView.findViewById<TextView>(R.id.name).typeface = Typeface.DEFAULT_BOLD
        } else {
            baseHolder.itemView.findViewById<TextView>(R.id.name).setTextColor(ResUtils.getColor(R.color.color_666666))
            baseHolder.itemView.findViewById<TextView>(R.id.name).typeface = Typeface.DEFAULT
        }

        baseHolder.itemView.setOnClickListener {
            onItemClick?.invoke(position)
        }
    }
}
