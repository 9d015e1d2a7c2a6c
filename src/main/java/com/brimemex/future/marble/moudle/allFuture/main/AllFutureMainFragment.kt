/*
 * Hosts the four main tabs in the order Home, Community, Remind and Mine, whose positions match
 * the HOME to MINE constants. At first creation it can also push the plan screen on top. The tab
 * index and plan flag are held by argument() delegates, which newInstance sets before the fragment
 * is attached.
 */
package com.brimemex.future.marble.moudle.allFuture.main

import android.os.Bundle
import android.view.View
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.community.CommunityFragment
import com.brimemex.future.marble.moudle.allFuture.home.HomeFragment
import com.brimemex.future.marble.moudle.allFuture.mine.MineFragment
import com.brimemex.future.marble.moudle.allFuture.plan.ui.PlanFragment
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindFragment

class AllFutureMainFragment : FutureSupportFragment() {

    companion object {
        public const val HOME = 0
        public const val COMMUNITY = 1
        public const val REMIND = 2
        public const val MINE = 3

        @JvmStatic
        public fun newInstance(tabIndex: Int, showPlan: Boolean = false): AllFutureMainFragment {
            return AllFutureMainFragment().apply {
                this.tabIndex = tabIndex
                this.showPlan = showPlan
            }
        }
    }

    /**
     * This value goes to hostTabs as the initially selected tab and indexes the fragment list
     * passed with it.
     */
    private var tabIndex: Int by argument()
    private var showPlan: Boolean by argument()

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_main
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        hostTabs(R.id.fl_tab_container, view.findViewById(R.id.ll_tabs), tabIndex,
            HomeFragment(),
            CommunityFragment(), RemindFragment(), MineFragment())
        // The savedInstanceState check keeps the plan screen from being pushed again when the
        // fragment is recreated.
        if (showPlan && savedInstanceState == null) {
            // from this fragment: the activity has no visible root to start from yet
            start(PlanFragment.newInstance())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
