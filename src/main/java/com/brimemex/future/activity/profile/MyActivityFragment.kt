/*
 * Shows one of three lists of the user's activities as swipeable pages, chosen by the type
 * argument. Both newInstance overloads store a type and a starting tab. initView then sets the top
 * bar title and back action, and builds one feed fragment per page for that type. It links the
 * indicator to the pager, installs the adapter and selects the starting page.
 */
package com.brimemex.future.activity.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.activity.R
import com.brimemex.future.activity.profile.adapter.MyActivityFragmentPagerAdapter
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import kotlinx.android.synthetic.main.fragment_activity_my_activity.*

/**
 * 我的活动
 */
class MyActivityFragment : FutureSupportFragment() {

    // Must be one of the TYPE_ constants, because both the title and the page list switch on it.
    // Any other value leaves the title unset and the pager with no pages.
    private var mType: Int by argument()
    // Index of the page selected when the view is built.
    private var initTab: Int by argument()

    companion object {
        // Opens on the first page.
        fun newInstance(type: Int): MyActivityFragment {
            val f = MyActivityFragment()
            f.mType = type
            f.initTab = 0
            return f
        }

        fun newInstance(type: Int, tab: Int): MyActivityFragment {
            val f = MyActivityFragment()
            f.mType = type
            f.initTab = tab
            return f
        }

        // The same code is passed to every child page and to the pager adapter.
        const val TYPE_I_WANNA_GO = 0                 // 我想去的
        const val TYPE_I_SIGNED = 1                   // 我报名的
        const val TYPE_I_POSTED = 2                   // 我发布的
    }

    // Child pages in tab order. Each page's index argument equals its position here.
    private val mFragments = mutableListOf<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_my_activity
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initToolBar()
        initChild()
    }

    private fun initToolBar() {
        // Unknown types match no branch and keep the layout's default title.
        when (mType) {
            TYPE_I_WANNA_GO
            -> topbar.setMainTitle("我想去的")
            TYPE_I_SIGNED
            -> topbar.setMainTitle("我报名的")
            TYPE_I_POSTED
            -> topbar.setMainTitle("我发布的")
        }
        topbar
            .setOnTopbarClickListener(object : OnTopbarClickListener {
                override fun onLeftPartClick() {
                    // The back button leaves this screen.
                    pop()
                }
            })
    }

    private fun initChild() {
        // Page counts per type are 2, 5 and 3. For example, TYPE_I_SIGNED gets indices 0 to 4.
        when (mType) {
            TYPE_I_WANNA_GO -> {
                mFragments.add(MyActivityFeedFragment.newInstance(mType, 0))
                mFragments.add(MyActivityFeedFragment.newInstance(mType, 1))
            }
            TYPE_I_SIGNED -> {
                mFragments.add(MyActivityFeedFragment.newInstance(mType, 0))
                mFragments.add(MyActivityFeedFragment.newInstance(mType, 1))
                mFragments.add(MyActivityFeedFragment.newInstance(mType, 2))
                mFragments.add(MyActivityFeedFragment.newInstance(mType, 3))
                mFragments.add(MyActivityFeedFragment.newInstance(mType, 4))
            }
            TYPE_I_POSTED -> {
                mFragments.add(MyActivityFeedFragment.newInstance(mType, 0))
                mFragments.add(MyActivityFeedFragment.newInstance(mType, 1))
                mFragments.add(MyActivityFeedFragment.newInstance(mType, 2))
            }
        }
        tab_indicator.setupWithViewPager(
            vp_activity
        )
        // Uses childFragmentManager so that the pages are managed as children of this fragment.
        vp_activity.adapter =
            MyActivityFragmentPagerAdapter(
                childFragmentManager,
                mType, mFragments
            )
        // Set after the adapter so the index points at a real page. For example,
        // newInstance(TYPE_I_SIGNED, 3) opens the fourth of five pages.
        vp_activity.currentItem = initTab
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
