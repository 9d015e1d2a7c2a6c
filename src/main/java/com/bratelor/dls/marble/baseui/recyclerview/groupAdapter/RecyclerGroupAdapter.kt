/*
 * Chains several RecyclerAdapters into one list through a ConcatAdapter, which does the position
 * and view-type mapping. This class forwards each adapter call to it and relays its change events
 * to its own observers, so a change in any held adapter reaches the RecyclerView showing this one.
 * Adapters can be added at an index or removed by index.
 */
package com.bratelor.dls.marble.baseui.recyclerview.groupAdapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows several [RecyclerAdapter]s one after the other in one list, in the order they are held.
 */
class RecyclerGroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Isolated view types give each held adapter its own range of types. Two adapters both using
     * type 0 thus never share holders.
     */
    private val concat = ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build())

    init {
        // The ConcatAdapter is never set on a RecyclerView, so this relay is the only way its
        // changes are seen. Its positions are already in the combined list.
        concat.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart, itemCount)

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                notifyItemRangeChanged(positionStart, itemCount, payload)

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart, itemCount)

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart, itemCount)

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                notifyItemMoved(fromPosition, toPosition)
            }
        })
    }

    /** Adds adapter at index of the held adapters, at the end by default; null adds nothing. */
    @JvmOverloads
    fun add(adapter: RecyclerAdapter<*>?, index: Int = concat.adapters.size) {
        if (adapter != null) {
            // The index is clamped. With 3 held adapters, 10 adds at the end and -1 at the start.
            concat.addAdapter(index.coerceIn(0, concat.adapters.size), adapter)
        }
    }

    /** For a grid of spanCount columns: every row of the held adapters takes the whole width. */
    fun obtainGridSpanSizeLookup(spanCount: Int) = object : GridLayoutManager.SpanSizeLookup() {
        // Every position spans all columns, so each row is full width whatever adapter it belongs
        // to.
        override fun getSpanSize(position: Int) = spanCount
    }

    /** Removes the held adapter at index; an index outside them is ignored. */
    fun remove(index: Int) {
        // getOrNull makes an out-of-range index a no-op.
        concat.adapters.getOrNull(index)?.let { concat.removeAdapter(it) }
    }

    override fun getItemCount() = concat.itemCount

    override fun getItemViewType(position: Int) = concat.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = concat.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        concat.onBindViewHolder(holder, position)

    /**
     * The recycle, attach and detach callbacks are passed on so the ConcatAdapter can route each
     * holder to the adapter that created it.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = concat.onViewRecycled(holder)

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder) = concat.onFailedToRecycleView(holder)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) = concat.onViewAttachedToWindow(holder)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) = concat.onViewDetachedFromWindow(holder)

    /**
     * Passing on attach and detach lets each held adapter get its own RecyclerView callbacks.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = concat.onAttachedToRecyclerView(recyclerView)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) =
        concat.onDetachedFromRecyclerView(recyclerView)
}
