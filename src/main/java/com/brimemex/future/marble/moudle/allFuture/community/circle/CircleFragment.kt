/*
 * Hosts the circle recommendation page. When the view is created, it loads a CircleFeedFragment
 * into feed_container. Every resume reports a "show" action under this page's name.
 */
package com.brimemex.future.marble.moudle.allFuture.community.circle

import android.os.Bundle
import android.view.View

import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.IReportPageName
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.community.CommunityFeedFragment

class CircleFragment : FutureSupportFragment(), IReportPageName {

    /**
     * This is assigned only in initFeed. Reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragment: CommunityFeedFragment

    override fun getLayoutId() = R.layout.fragment_all_future_community_circle

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initFeed()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not just the first one, so coming back to the page reports
        // "show" again.
        Report.addAction(getPageName(), "show")
    }

    private fun initFeed() {
        fragment = CircleFeedFragment.newInstance()
        loadRootFragment(R.id.feed_container, fragment)
    }

    override fun getPageName(): String {
        return "circlerecommendpage"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
