package com.brimemex.future.marble.moudle.allFuture.main

import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment

class AllFutureMainFragment : FutureSupportFragment() {

    /**
     * Tab indices; HOME is also the activity's fallback when no tab extra is given.
     */
    companion object {
        public const val HOME = 0
        public const val COMMUNITY = 1
        public const val REMIND = 2
        public const val MINE = 3

        @JvmStatic
        public fun newInstance(tabIndex: Int, showPlan: Boolean = false): AllFutureMainFragment {
            return AllFutureMainFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_main
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
