/*
 * Shows search results as one list of SearchItem and hands each row to the node, channel or info
 * delegate. The adapter holds the query text and the click callback and pushes each new value into
 * all three delegates, so the host sets them once here.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.adapter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.home.search.adapterdelegate.ChannelAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.home.search.adapterdelegate.InfoAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.home.search.adapterdelegate.NodeAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchItem

open class HomeSearchResultAdapter :
    ListDelegationAdapter<List<SearchItem>>() {

    private val nodeDelegate = NodeAdapterDelegate()

    private val channelDelegate = ChannelAdapterDelegate()

    private val infoDelegate = InfoAdapterDelegate()

    /**
     * ChannelAdapterDelegate reads its copy during bind, so rows already on screen change only
     * after they are rebound.
     */
    var searching: String = ""
        set(value) {
            field = value
            nodeDelegate.searching = value
            channelDelegate.searching = value
            infoDelegate.searching = value
        }

    /**
     * The callback receives the adapter position of the clicked row.
     */
    var onItemClick: (position: Int) -> Unit = {}
        set(value) {
            field = value
            nodeDelegate.onItemClick = value
            channelDelegate.onItemClick = value
            infoDelegate.onItemClick = value

        }

    /**
     * Registers all three delegates at construction, so every row type has a handler before any
     * item is bound.
     */
    init {
        delegatesManager.addDelegate(nodeDelegate)
        delegatesManager.addDelegate(channelDelegate)
        delegatesManager.addDelegate(infoDelegate)
    }
}
