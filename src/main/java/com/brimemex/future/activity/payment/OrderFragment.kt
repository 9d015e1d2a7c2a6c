/*
 * Builds the order list screen from a top bar and a tabbed ViewPager. The left part of the top bar
 * pops this fragment. The pager holds five OrderFeedFragment pages created with indices 0 to 4 and
 * receives the mFragments list through its adapter. The tab indicator is linked to the same pager.
 */
package com.brimemex.future.activity.payment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.adapter.OrderFragmentPagerAdapter
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import kotlinx.android.synthetic.main.fragment_activity_order.*

class OrderFragment : FutureSupportFragment() {

    // Only initChild fills this list, in tab order.
    private val mFragments: MutableList<Fragment> = mutableListOf()

    companion object {
        fun newInstance(): OrderFragment {
            return OrderFragment()
        }
    }

    override fun getLayoutId() = R.layout.fragment_activity_order

    override fun initView(view: View, savedInstanceState: Bundle?) {
        topbar.setOnTopbarClickListener(object :
            OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }
        })
        initChild()
    }

    private fun initChild() {
        mFragments.add(OrderFeedFragment.newInstance(0))
        mFragments.add(OrderFeedFragment.newInstance(1))
        mFragments.add(OrderFeedFragment.newInstance(2))
        mFragments.add(OrderFeedFragment.newInstance(3))
        mFragments.add(OrderFeedFragment.newInstance(4))
        tab_indicator.setupWithViewPager(vp_order)
        vp_order.apply {
            adapter = OrderFragmentPagerAdapter(childFragmentManager, mFragments)
            // With five pages, a limit of 5 keeps every feed page alive once it is created, so
            // none is destroyed when it goes off screen.
            offscreenPageLimit = 5
        }
    }
}
