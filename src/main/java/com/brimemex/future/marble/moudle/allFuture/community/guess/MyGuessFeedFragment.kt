/*
 * Points the shared community feed fragment at the user's own guess-record endpoint and names the
 * page guessrecord. It replaces the default empty-state view with a pull-to-refresh layout.
 */
package com.brimemex.future.marble.moudle.allFuture.community.guess

import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.status_handler.DefaultStatusHandler
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.community.CommunityFeedFragment

class MyGuessFeedFragment : CommunityFeedFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): MyGuessFeedFragment {
            return MyGuessFeedFragment().apply {
                url = "api/m/future/social/guess/v1/n/my/feed"
            }
        }
    }

    override fun createStatusHandler(): DefaultStatusHandler {
        // The empty view is its own refresh layout, so pulling on an empty record calls the
        // inherited refresh. The cast throws if the inflated layout's root is not a
        // CustomRefreshLayout.
        val customRefreshLayout = requireContext().inflate(R.layout.community_my_guess_feed_no_data) as CustomRefreshLayout
        customRefreshLayout.setOnRefreshListener { refresh() }

        return super.createStatusHandler().apply {
            setEmptyView(customRefreshLayout)
        }
    }

    override fun getPageName(): String {
        return "guessrecord"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
