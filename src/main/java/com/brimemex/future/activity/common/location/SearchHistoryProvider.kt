/*
 * Keeps a most-recent-first list of POI search strings. The list is loaded lazily from one
 * comma-joined setting and written back there on each save.
 */
package com.brimemex.future.activity.common.location

import com.brimemex.future.activity.common.prefs.Settings
import com.brimemex.future.marble.moudle.allFuture.common.util.CollectionUtils

/**
 * 搜索历史
 */
class SearchHistoryProvider {

    val history by lazy {
        queryHistory().toMutableList()
    }

    private fun queryHistory() = Settings.poiSearchHistory?.split(SEPRATOR) ?: listOf()

    /**
     * An existing entry is moved to the front and never duplicated. For example, with history [a,
     * b], saving b gives [b, a].
     */
    fun saveHistory(query: String) {
        if (history.contains(query)) {
            history.remove(query)
        }
        history.add(0, query)
        Settings.poiSearchHistory = CollectionUtils.list2String(history, SEPRATOR)
    }

    companion object {
        const val SEPRATOR = ","
        val instance = SearchHistoryProvider()
    }
}
