/*
 * Binds every row of a Site list for a RecyclerView; isForViewType accepts each position. Each row
 * is drawn either from its content when isShowIcon is set, with the icon shown, or from its
 * poiItem. A check mark appears on the row at checkPos unless inSearching is set. A click only
 * reports the old and new positions through onCheckChange, so the owner must update checkPos and
 * rebind the affected rows for the mark to move.
 */
package com.gartanex.easeim.session.location.adapterdelegate

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.R
import com.gartanex.easeim.session.location.bean.Site
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PoiAdapterDelegate:AdapterDelegate<List<Site>>()  {

    /**
     * -1 means no row is checked; this is compared against the position passed to each bind.
     */
    var checkPos = -1
    var onItemSelect: ((Site) -> Unit)? = null
    /**
     * Called with the previous checkPos and the clicked position; this delegate never changes
     * checkPos itself.
     */
    var onCheckChange: ((Int, Int) -> Unit)? = null

    /**
     * While true, every row hides its check mark whatever checkPos is.
     */
    var inSearching = false

    /**
     * Payloads are ignored, so each bind sets every view in the row in full.
     */
    override fun onBindViewHolder(
        items: List<Site>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // isShowIcon picks the data source: content.name and siteIntro for icon rows,
        // poiItem.title and snippet for the rest.
        if (items[position].isShowIcon){
            holder.itemView.findViewById<ImageView>(R.id.icon_v).visibility = View.VISIBLE
            if (inSearching){
                holder.itemView.findViewById<TextView>(R.id.name).text = items[position].content.name
                holder.itemView.findViewById<TextView>(R.id.address).text = items[position].content.siteIntro
                holder.itemView.findViewById<ImageView>(R.id.checked).visibility = View.GONE
            }else{
                holder.itemView.findViewById<TextView>(R.id.name).text = items[position].content.name
                holder.itemView.findViewById<TextView>(R.id.address).text = items[position].content.siteIntro
                val view = holder.itemView.findViewById<ImageView>(R.id.checked)
                if (position == checkPos){
                    view.visibility = View.VISIBLE
                }else{
                    view.visibility = View.GONE
                }
            }

        }else{
            holder.itemView.findViewById<ImageView>(R.id.icon_v).visibility = View.GONE
            if (inSearching){
                holder.itemView.findViewById<TextView>(R.id.name).text = items[position].poiItem.title
                holder.itemView.findViewById<TextView>(R.id.address).text = items[position].poiItem.snippet
                holder.itemView.findViewById<ImageView>(R.id.checked).visibility = View.GONE
            }else{
                holder.itemView.findViewById<TextView>(R.id.name).text = items[position].poiItem.title
                holder.itemView.findViewById<TextView>(R.id.address).text = items[position].poiItem.snippet
                holder.itemView.findViewById<ImageView>(R.id.checked).visibility =
                    if (position == checkPos) View.VISIBLE else View.GONE
            }
        }

        // The listener is replaced on every bind, so the position it reports is the one from this
        // holder's latest bind.
        holder.itemView.setOnClickListener {
            onCheckChange?.invoke(checkPos,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(
            parent.inflate(
                R.layout.easeim_layout_poi_item,
                attachToRoot = false
            )
        )
    }

    override fun isForViewType(items: List<Site>, position: Int): Boolean {
        return true
    }
}
