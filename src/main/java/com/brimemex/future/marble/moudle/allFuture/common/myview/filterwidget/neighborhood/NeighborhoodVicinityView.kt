/*
 * A frame around a vertical RecyclerView of distance items that works as one group of a filter
 * panel. The host sets the items, the listener and the fragment, then calls initView with the
 * group's position. A tap marks only that item as selected, passes it to the
 * FilterVicinityListener, and gives onItemClick the group position. refreshView rebinds the
 * current list to the adapter, and resetItems resets each item in place.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.neighborhood

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.neighborhood.VicinityAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate.neighborhood.VicinityAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.VicinityItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview.GroupView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.FilterVicinityListener

/**
 * The "nearby" group of the neighbourhood filter: one list of distances, one of which is picked.
 */
class NeighborhoodVicinityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override var onItemClick: ((Int) -> Unit)? = null
) : FrameLayout(context, attrs, defStyleAttr), GroupView {
    /**
     * Stays -1 until initView gives the group's index in the panel. onItemClick reports this
     * index, not the index of the tapped item.
     */
    override var position = -1
    private var fragment: Fragment? = null
    private var listener: FilterVicinityListener? = null
    /**
     * setVicinityItems only swaps this reference. The adapter gets the new list on the next
     * initView or refreshView. The click handler reads this field when a tap happens, so it
     * already sees a swapped list.
     */
    private var vicinityItems = arrayListOf<VicinityItem>()
    private val adapter = VicinityAdapter()
    private val recyclerView = RecyclerView(context)

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    fun setVicinityItems(items: ArrayList<VicinityItem>) {
        vicinityItems = items
    }

    fun setListener(listener: FilterVicinityListener) {
        this.listener = listener
    }

    /**
     * Call this after setVicinityItems, because it hands the current list to the adapter. The
     * listener and onItemClick are read on each tap, so they may be set later.
     */
    override fun initView(position: Int) {
        this.position = position
        val delegate = VicinityAdapterDelegate()
        @Suppress("UNCHECKED_CAST")
        adapter.addAdapterDelegate(delegate as com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate<List<VicinityItem>>)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter.items = vicinityItems
        recyclerView.adapter = adapter
        // A pick selects only that item and is reported to the listener, then to onItemClick.
        delegate.onItemClick = { index ->
            vicinityItems.forEachIndexed { i, item -> item.isSelected = i == index }
            adapter.notifyDataSetChanged()
            listener?.onVicinityItem(vicinityItems[index])
            onItemClick?.invoke(this.position)
        }
    }

    override fun refreshView() {
        adapter.items = vicinityItems
        adapter.notifyDataSetChanged()
    }

    /**
     * Resets each item through its own resetItem and redraws. Neither the listener nor onItemClick
     * is told.
     */
    override fun resetItems() {
        vicinityItems.forEach { it.resetItem() }
        adapter.notifyDataSetChanged()
    }
}
