package com.brimemex.future.marble.moudle.allFuture.template.v2

/**
 * Told by a card feed how far it has scrolled: whether its first visible row is history, and
 * whether the back-to-today control should show.
 */
interface FeedScrollListener {
    fun historyReached(reachedHistory: Boolean)

    fun showBackToToday(show: Boolean)
}
