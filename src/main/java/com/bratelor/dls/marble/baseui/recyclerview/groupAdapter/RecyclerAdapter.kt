package com.bratelor.dls.marble.baseui.recyclerview.groupAdapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter that can stand in a [RecyclerGroupAdapter], and that can apply a new list as the
 * least changes to the old one through [initDiffer] and [applyDifferSync].
 */
abstract class RecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    internal var differ: AdapterDiffer<*, *>? = null
}

/**
 * Tells an adapter's old list from a new one: [itemSame] says two items are the same item,
 * [contentSame] that it looks the same, and [switchData] puts the new list into the adapter.
 */
class AdapterDiffer<A : RecyclerAdapter<*>, D>(private val adapter: A, private var oldList: List<D>) {
    private var itemSame: (oldItem: D, newItem: D) -> Boolean = { oldItem, newItem -> oldItem == newItem }
    private var contentSame: (oldItem: D, newItem: D) -> Boolean = { oldItem, newItem -> oldItem == newItem }
    private var switchData: (adapter: A, dataList: List<D>) -> Unit = { _, _ -> }

    fun itemSame(block: (oldItem: D, newItem: D) -> Boolean) = apply { itemSame = block }

    fun contentSame(block: (oldItem: D, newItem: D) -> Boolean) = apply { contentSame = block }

    fun switchData(block: (adapter: A, dataList: List<D>) -> Unit) = apply { switchData = block }

    /** Switches to newList and tells the adapter only what changed. */
    fun applySync(newList: List<D>) {
        val old = oldList
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = newList.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                itemSame(old[oldItemPosition], newList[newItemPosition])

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                contentSame(old[oldItemPosition], newList[newItemPosition])
        })
        oldList = newList.toList()
        switchData(adapter, newList.toMutableList())
        result.dispatchUpdatesTo(adapter)
    }
}

/** Starts diffing this adapter's lists, data being the list it shows now. */
fun <A : RecyclerAdapter<*>, D> A.initDiffer(data: List<D>): AdapterDiffer<A, D> =
    AdapterDiffer(this, data).also { differ = it }

/** Applies newList through the differ made by [initDiffer]. */
@Suppress("UNCHECKED_CAST")
fun <D> RecyclerAdapter<*>.applyDifferSync(newList: List<D>) {
    val current = checkNotNull(differ) { "initDiffer was not called" }
    (current as AdapterDiffer<*, D>).applySync(newList)
}
