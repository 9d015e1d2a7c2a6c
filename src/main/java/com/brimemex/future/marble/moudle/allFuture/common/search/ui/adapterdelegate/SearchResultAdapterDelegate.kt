/*
 * Binds each search result row. onCreateViewHolder inflates the row layout into a holder that
 * caches the name and picture views, and onBindViewHolder fills the name from the item's title
 * with the current searching term highlighted. The searching field is set from outside, and its
 * value at bind time decides the highlight.
 */
package com.brimemex.future.marble.moudle.allFuture.common.search.ui.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SearchResult

/**
 * 描述：搜索结果适配器代理
 */
class SearchResultAdapterDelegate :
    AdapterDelegate<List<SearchResult.SearchItemBean>>() {
    /**
     * Read on every bind, so a change only reaches rows bound afterwards.
     */
    var searching: String = ""

    override fun isForViewType(items: List<SearchResult.SearchItemBean>, position: Int): Boolean {
        // Returns true for every position, so wherever this delegate is registered it claims all
        // rows.
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): SearchResultViewHolder {
        return SearchResultViewHolder(
            parent.context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_all_future_search_result, parent, false)
        )
    }

    override fun onBindViewHolder(
        items: List<SearchResult.SearchItemBean>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        // The cast relies on onCreateViewHolder having created this holder type; any other holder
        // throws ClassCastException.
        holder as SearchResultViewHolder

        // highlight the searched text inside the title
        val str = StringUtils.makeSpannableString(
            items[position].title,
            searching,
            ResUtils.getColor(R.color.color_3975f6)
        )

        holder.name.text = str
        // Hidden on each bind, so recycled rows never show the picture.
        holder.pic.visibility = View.GONE
    }

    class SearchResultViewHolder(
        val context: Context,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById<TextView>(R.id.item_name)
        val pic: ImageView = itemView.findViewById<ImageView>(R.id.item_pic)
    }
}
