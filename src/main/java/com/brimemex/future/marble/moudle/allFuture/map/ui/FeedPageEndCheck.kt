/*
 * Runnable that marks the feed as having no more data once the current page reaches the total page
 * count.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject

internal class FeedPageEndCheck(
        private val fragment: MapFragment,
        private val pageObject: PageObject<*>?
) : Runnable {
    override fun run() {
        // A null pageObject compares 0 with 0, so it also ends paging.
        if ((pageObject?.page ?: 0) >= (pageObject?.totalPages ?: 0)) {
            fragment.feedFragment.setNoMoreData()
        }
    }
}
