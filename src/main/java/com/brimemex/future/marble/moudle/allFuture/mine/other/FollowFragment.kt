/*
 * Shows a follow screen with two tabs: the first is built with type 1 and the second with type 0.
 * Each tab is backed by a FollowListFragment made from that tab's type and the optional userId,
 * and a ViewPager joins the pages to an XTabLayout. The userId is read from the arguments in
 * onCreate, which runs before initView uses it. Whether it is set decides the userId passed to
 * both lists and which title string the top bar shows. The back button pops this fragment.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.other

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.FollowFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.TabItem

class FollowFragment : FutureSupportFragment() {
    /**
     * Stays null unless the argument was given; null keeps the tab items' userId untouched and
     * selects the own-follow title.
     */
    private var userId: Long? = null
    companion object {
        @JvmStatic
        fun newInstance(userId: Long? = null): FollowFragment {
            return FollowFragment().apply {
                arguments = Bundle().apply {
                    // The key is left out for a null userId, so onCreate's containsKey check keeps
                    // userId null instead of reading getLong's default of 0.
                    if (userId != null) {
                        putLong("intent_param_1", userId)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_follow
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null){
            if (arguments!!.containsKey("intent_param_1")) {
                userId = arguments?.getLong("intent_param_1")
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The close icon hides the whole tips bar; GONE frees its layout space too.
        requireView().findViewById<ConstraintLayout>(R.id.include_tips).findViewById<View>(R.id.v_close).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.include_tips).visibility = View.GONE
        }

        // Swallow clicks on the tips bar itself
        requireView().findViewById<ConstraintLayout>(R.id.include_tips).setOnClickListener {

        }

        val pageTabIndicatorList = ArrayList<TabItem>()

        var item = TabItem("频道",1)
        var userItem = TabItem("用户",0)
        // Both tab items carry the same userId, which is then handed to each FollowListFragment.
        userId?.let {
            item.userId = userId
            userItem.userId = userId
        }
        pageTabIndicatorList.add(item)
        pageTabIndicatorList.add(userItem)

        // Fragment i is built from tab item i, and both lists go to the adapter, so they must keep
        // the same order.
        val tempFragmentList = ArrayList<FollowListFragment>()

        tempFragmentList.add(FollowListFragment.newInstance(pageTabIndicatorList.get(0).type,pageTabIndicatorList.get(0).userId))
        tempFragmentList.add(FollowListFragment.newInstance(pageTabIndicatorList.get(1).type,pageTabIndicatorList.get(1).userId))

        requireView().findViewById<ViewPager>(R.id.vp_category).adapter =
            FollowFragmentPagerAdapter(
                childFragmentManager,
                pageTabIndicatorList,
                tempFragmentList
            )

        requireView().findViewById<XTabLayout>(R.id.tab_indicator).setupWithViewPager( requireView().findViewById<ViewPager>(R.id.vp_category))
        // This listener is replaced by the one initTopBar sets on the same view, since a view
        // keeps only its last click listener.
        requireView().findViewById<TopbarLayout>(R.id.top_bar).img_left.setOnClickListener {
            pop()

        }

        // Runs after onCreate has resolved userId, which picks the title.
        initTopBar()

    }

    private fun initTopBar() {
        if (userId == null) {
            requireView().findViewById<TopbarLayout>(R.id.top_bar).setMainTitle(ResUtils.getString(R.string.all_future_mine_follow))
        } else {
            requireView().findViewById<TopbarLayout>(R.id.top_bar).setMainTitle(ResUtils.getString(R.string.all_future_others_follow))
        }

        requireView().findViewById<TopbarLayout>(R.id.top_bar).img_left.setOnClickListener {
            pop()
        }
    }
}
