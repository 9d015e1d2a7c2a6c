/*
 * A community feed that can be narrowed to one category. refresh(category) stores the filter and
 * reloads, and every later refresh or loadMore passes that stored category to the shared view
 * model request, always without a banner. newInstance sets url and an optional starting category
 * before the fragment is attached.
 */
package com.brimemex.future.marble.moudle.allFuture.community.expert

import com.brimemex.future.marble.moudle.allFuture.community.CommunityFeedFragment

class ExpertFeedFragment : CommunityFeedFragment() {
    private var category: String? = null

    /**
     * Stores the category before reloading so that later loadMore pages keep the same filter;
     * passing null clears it.
     */
    fun refresh(category: String?) {
        this.category = category
        refresh()
    }

    override fun refresh() {
        // A refresh sends the current time as timestamp with refresh true, while loadMore sends 0
        // with refresh false.
        vm.request(url, category, null, showBanner = false, timestamp = System.currentTimeMillis(), refresh = true)
    }

    override fun loadMore() {
        vm.request(url, category, null, showBanner = false, timestamp = 0L, refresh = false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        @JvmStatic
        fun newInstance(url : String, category : String? = null) =
            ExpertFeedFragment().apply {
                this.url = url
                this.category = category
            }
    }

}
