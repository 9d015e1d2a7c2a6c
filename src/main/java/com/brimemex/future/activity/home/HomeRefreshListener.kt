/*
 * Refresh and load-more completion callbacks, both defaulting to no-ops.
 */
package com.brimemex.future.activity.home

interface HomeRefreshListener {
    fun refreshFinished(){}
    fun loadMoreFinished(){}
}
