/*
 * Shows search results through one registered delegate and exposes that delegate's search term, so
 * callers set the highlighted text in one place.
 */
package com.brimemex.future.marble.moudle.allFuture.common.search.ui.adapter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.search.ui.adapterdelegate.SearchResultAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SearchResult

/**
 * 描述：搜索结果适配器
 */
class SearchResultAdapter: ListDelegationAdapter<List<SearchResult.SearchItemBean>>() {
    val delegate =
        SearchResultAdapterDelegate()

    init {
        delegatesManager.addDelegate(delegate)
    }

    /**
     * The setter only forwards the value; rows already bound keep their old highlight until the
     * list is rebound.
     */
    var searching: String
        get() = delegate.searching
        set(value) {
            delegate.searching = value
        }
}
