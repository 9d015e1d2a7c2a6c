/*
 * Points the shared community feed fragment at the all-guesses endpoint and names the page
 * allguess; the endpoint is set only in newInstance, so instances should be created through it.
 */
package com.brimemex.future.marble.moudle.allFuture.community.guess

import com.brimemex.future.marble.moudle.allFuture.community.CommunityFeedFragment

class AllGuessFeedFragment : CommunityFeedFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): AllGuessFeedFragment {
            return AllGuessFeedFragment().apply {
                url = "api/m/future/social/guess/v1/n/feed"
            }
        }
    }

    override fun getPageName(): String {
        return "allguess"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
