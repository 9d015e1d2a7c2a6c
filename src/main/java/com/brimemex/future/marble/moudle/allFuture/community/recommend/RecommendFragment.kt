/*
 * Shows the recommended community feed by creating a CommunityFeedFragment for a fixed recommend
 * feed endpoint path and loading it into this page's feed container; reports use the page name
 * "communityrecommend".
 */
package com.brimemex.future.marble.moudle.allFuture.community.recommend

import android.os.Bundle
import android.view.View

import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.IReportPageName
import com.brimemex.future.marble.moudle.allFuture.community.CommunityFeedFragment

class RecommendFragment : FutureSupportFragment(), IReportPageName {

    /**
     * Assigned only in initFeed, so reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragment: CommunityFeedFragment

    override fun getLayoutId() = R.layout.fragment_all_future_community_recommend

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initFeed()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {}

    private fun initFeed() {
        // The child is loaded as the root fragment of feed_container, and this page adds no other
        // feed logic.
        fragment = CommunityFeedFragment.newInstance("api/m/future/social/recommend/v1/n/feed")
        loadRootFragment(R.id.feed_container, fragment)
    }

    override fun getPageName() = "communityrecommend"

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
