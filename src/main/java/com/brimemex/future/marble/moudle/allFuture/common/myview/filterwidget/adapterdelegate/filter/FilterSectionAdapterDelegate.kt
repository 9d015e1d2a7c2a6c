/*
 * Shows each FilterGroup as a titled section with a nested three-column grid of its FilterItems,
 * and applies the selection rule for those items. Each bind builds a new FilterItemListAdapter
 * with a new FilterItemListAdapterDelegate and gives it the group's filterItemList. The item
 * delegate's click callback is wired back to that list. A tap changes the FilterItem objects in
 * place and then refreshes the nested adapter, so selection state lives in the group data rather
 * than in views.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.filter.FilterItemListAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter.FilterGroup

/**
 * canChooseMore is read when a tap happens, not at bind time, so changing it affects the next tap
 * without a rebind. false gives single choice, true lets several items stay selected.
 */
class FilterSectionAdapterDelegate(
    var canChooseMore: Boolean = false,
) :
    AdapterDelegate<List<FilterGroup>>() {


    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return  FilterSectionViewHolder(
            parent.context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_all_future_filter_filter_section, parent, false)
            )
    }

    override fun onBindViewHolder(
        items: List<FilterGroup>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>,
    ) {
        val item = items[position]
        (holder as FilterSectionViewHolder).let {
            it.name.text = item.name


            it.rvFilterItems.layoutManager = GridLayoutManager(it.context, 3)
            // Holders are recycled across groups, so the 6dp spacing decoration is added only on
            // the first bind; without this check each rebind would stack another offset.
            if (it.rvFilterItems.getItemDecorationCount() == 0) {
                it.rvFilterItems.addItemDecoration(
                    GridLayoutItemDecoration(
                        ResUtils.dp2pxInOffset(6f),
                        false
                    )
                )
            }
            val filterItemListAdapter = FilterItemListAdapter()
            val filterItemListAdapterDelegate = FilterItemListAdapterDelegate()
            // First toggles the tapped item, then in single-choice mode clears every other item.
            // Example: with A selected, tapping B leaves only B selected. Tapping the already
            // selected B turns it off and leaves none selected, because the toggle runs before the
            // clearing.
            filterItemListAdapterDelegate.onItemClick = {
                item.filterItemList[it].isSelected= !item.filterItemList[it].isSelected

                if (!canChooseMore){
                    // single choice: clear every other item in the group
                    item.filterItemList.forEachIndexed { index, ites->
                        if (index!=it){
                            ites.isSelected = false
                        }
                    }

                }
                filterItemListAdapter.notifyDataSetChanged()
            }

            filterItemListAdapter.addAdapterDelegate(
               filterItemListAdapterDelegate
            )

            // The callback changes the FilterItem objects held in this list, and passing the same
            // list here is what lets notifyDataSetChanged show the new flags.
            filterItemListAdapter.setItems(item.filterItemList)
            it.rvFilterItems.adapter = filterItemListAdapter
            filterItemListAdapter.notifyDataSetChanged()

        }




    }

    /**
     * Claims every position, like the item delegate.
     */
    override fun isForViewType(items: List<FilterGroup>, position: Int): Boolean {
        return true
    }


    class FilterSectionViewHolder(
        val context: Context,

        itemView: View,

        ) : RecyclerView.ViewHolder(itemView) {


        val name: TextView = itemView.findViewById(R.id.filter_group_name)
        val rvFilterItems: RecyclerView = itemView.findViewById(R.id.rv_filter_items)
    }
}
