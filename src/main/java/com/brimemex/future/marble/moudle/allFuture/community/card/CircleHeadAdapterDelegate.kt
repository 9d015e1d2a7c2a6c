/*
 * Renders the circle-recommendation header card for a CircleBanners item as a nested RecyclerView
 * of entrances drawn by CategoryAdapterDelegate. The inner adapter and its click handler are built
 * once per view holder. Each bind swaps in the current item's entrance list and refreshes the
 * inner adapter. A click reports the tapped entrance's id and then passes its action link to
 * SchemeHandler.
 */
package com.brimemex.future.marble.moudle.allFuture.community.card

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.helperkt.setItemClickListener
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CollectionUtils
import com.brimemex.future.marble.moudle.allFuture.community.common.adapterdelegate.CategoryAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CircleBanners
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.EntranceItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.ICommunityItem
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class CircleHeadAdapterDelegate : AdapterDelegate<List<ICommunityItem>>() {

    override fun isForViewType(items: List<ICommunityItem>, position: Int): Boolean {
        return items[position] is CircleBanners
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val holder = BaseViewHolder(parent.inflate(R.layout.card_community_circle_head, false))

        // This is one inner adapter per holder, reused across binds, so recycled holders only need
        // new items and not a new adapter.
        val adapter = SimpleDelegationAdapter<List<EntranceItem>>();

        adapter.addAdapterDelegate(CategoryAdapterDelegate())

        holder.itemView.findViewById<RecyclerView>(R.id.rv_recommend_category).adapter = adapter;
        // The handler reads adapter.items at click time, so position i refers to whichever
        // CircleBanners was bound last.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_recommend_category).setItemClickListener { i: Int, _: View ->
            Report.addAction("circlerecommend", "hotcircleclick",
                KV(
                    "circleID",
                    (adapter.items as List<EntranceItem>).get(i).id.toString()
                )
            )
            SchemeHandler.getInstance().handleLink((adapter.items as List<EntranceItem>).get(i).action, true, 22);

        }
        return holder
    }

    override fun onBindViewHolder(
        items: List<ICommunityItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val item = items[position] as CircleBanners
        // A show event fires on every bind, including rebinds of the same item. It carries all
        // entrance ids joined by CollectionUtils.list2String, so entrances with ids 3 and 7 are
        // reported together in one value.
        Report.addAction("circlerecommend","hotcircleshow", KV("circleID",
            CollectionUtils.list2String(item.entrances.map { it.id.toString()}))
        )
        // This replaces the inner list with this item's entrances. It depends on the adapter set
        // in onCreateViewHolder being a SimpleDelegationAdapter.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_recommend_category).adapter.let {
            (it as SimpleDelegationAdapter<List<ICommunityItem>>).items = item.entrances
        }
        // The full refresh is needed because items was replaced wholesale above without any change
        // notification.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_recommend_category).adapter!!.notifyDataSetChanged()
    }

}
