package com.brimemex.future.marble.moudle.allFuture.community.expert

import com.brimemex.future.marble.moudle.allFuture.community.CommunityFeedFragment

/**
 * Category is kept on the fragment so that loadMore pages use the same filter as the last refresh.
 */
class ExpertFeedFragment : CommunityFeedFragment() {
    private var category: String? = null

    fun refresh(category: String?) {
        this.category = category
        refresh()
    }

    override fun refresh() {
        // A refresh sends the current time as lastId with isReset true, while loadMore sends 0
        // with isReset false.
        vm.request(url, category, null, isTop = false, lastId = System.currentTimeMillis(), isReset = true)
    }

    override fun loadMore() {
        vm.request(url, category, null, isTop = false, lastId = 0L, isReset = false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        @JvmStatic
        fun newInstance(url : String, category : String? = null) =
            ExpertFeedFragment().apply {
                this.url = url
                // Set before the fragment is attached, so the first refresh already uses this
                // category.
                this.category = category
            }
    }

}
