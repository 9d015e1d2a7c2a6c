/*
 * Shows the detail screen for one fiction item, picked by the fictionId argument. initData asks
 * FictionViewModel to load the detail and observes its LiveData. Each value it emits is stored in
 * fictionInfo, then fills the collapsing header (initTopArea) and builds the tabbed pager
 * (initVP). initView wires the app bar scroll listener, which recolors the top bar through
 * darkTopBar, and the top bar's back and share clicks. Since fictionInfo is lateinit, initTopArea
 * and initVP must run only after the observer has assigned it.
 */
package com.brimemex.future.activity.node

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.appbarlayout.AppBarStateChangeListener
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.CommonTagAdapter
import com.brimemex.future.activity.common.adapter.FixedFragmentPagerAdapter
import com.brimemex.future.activity.common.bean.FictionInfo
import com.brimemex.future.activity.common.utils.difficultyDesc
import com.brimemex.future.activity.common.utils.durationDesc
import com.brimemex.future.activity.common.utils.userCountDesc
import com.brimemex.future.activity.common.utils.Sharer
import com.brimemex.future.activity.common.viewmodel.FictionViewModel
import com.brimemex.future.activity.widget.LeaderboardView
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.tag.NodeCircleFeedFragment
import com.brimemex.future.marble.moudle.allFuture.common.util.DrawableUtils
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import kotlin.math.abs

class FictionDetailFragment : FutureSupportFragment() {
    private val fictionViewModel by lazy {
        ViewModelProvider(this).get(FictionViewModel::class.java)
    }

    /**
     * Lazy because requireContext needs an attached fragment; the Sharer is first built on the
     * first share click.
     */
    private val sharer by lazy {
        Sharer(requireContext(), this)
    }

    /**
     * Reading this before the observer's first value throws UninitializedPropertyAccessException.
     */
    private lateinit var fictionInfo: FictionInfo

    /**
     * newInstance sets this; initData, the share click and the web tab's URL all read it.
     */
    private var fictionId: Long by argument()

    override fun initData(view: View, savedInstanceState: Bundle?) {
        fictionViewModel.getFictionDetail(fictionId)

        // Every emitted value rebuilds the header and makes a new pager adapter with fresh child
        // fragments.
        fictionViewModel.fictionDetailLiveData.observe(this) {
            fictionInfo = it
            initTopArea()
            initVP()
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
            .addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {

                }

                // With a totalScrollRange of 600 the threshold is 180: an offset of -150 keeps the
                // bar dark, while -200 switches it to light.
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    super.onOffsetChanged(appBarLayout, verticalOffset)
                    // Top bar stays dark until 30% of the app bar has been scrolled away
                    darkTopBar(abs(verticalOffset) < 0.3 * appBarLayout!!.totalScrollRange)
                }
            })

        requireView().findViewById<TopbarLayout>(R.id.top_bar)
            .setOnTopbarClickListener(object : OnTopbarClickListener {
                override fun onLeftPartClick() {
                    _mActivity.onBackPressedSupport()
                }

                override fun onRightPartClick() {
                    // Shares by fictionId, tagged "THEME", so the share does not depend on
                    // fictionInfo having loaded.
                    sharer.doShare(fictionId, "THEME")
                }
            })
    }

    private fun initTopArea() {
        requireView().findViewById<TopbarLayout>(R.id.top_bar).setMainTitle(fictionInfo.title)
        requireView().findViewById<TextView>(R.id.title).text = fictionInfo.title
        // A null or empty bgColor leaves the app bar's layout background as it is.
        if (!fictionInfo.bgColor.isNullOrEmpty()) {
            requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
                .setBackgroundColor(DrawableUtils.strToColorInt(fictionInfo.bgColor))
        }
        // A null or empty tag list hides the flow layout. The else branch is reached only with a
        // non-empty list, which is what the tags!! below relies on.
        if (fictionInfo.tags.isNullOrEmpty()) {
            requireView().findViewById<TagFlowLayout>(R.id.tag_layout).visibility = View.GONE
        } else {
            requireView().findViewById<TagFlowLayout>(R.id.tag_layout).visibility = View.VISIBLE
            val adapter = CommonTagAdapter(R.layout.item_common_tag_red,
                fictionInfo.tags!!.map { it.name })
            requireView().findViewById<TagFlowLayout>(R.id.tag_layout).adapter = adapter
        }
        requireView().findViewById<TextView>(R.id.tv_user_count).text = fictionInfo.userCountDesc()
        requireView().findViewById<TextView>(R.id.tv_time_duration).text = fictionInfo.durationDesc()
        requireView().findViewById<TextView>(R.id.tv_difficulty).text = fictionInfo.difficultyDesc()
        Glide.with(requireContext())
            .load(fictionInfo.cover)
            .placeholder(R.color.color_F7F7F7)
            .into(requireView().findViewById<RoundImageView>(R.id.pic))

        // apply returns its non-null receiver, so the run branch after ?: runs only when
        // boardAttribute is null and then hides the leaderboard.
        fictionInfo.boardAttribute?.apply {
            requireView().findViewById<LeaderboardView>(R.id.layout_leaderboard).visibility = View.VISIBLE
            requireView().findViewById<LeaderboardView>(R.id.layout_leaderboard).bindData(this)
            requireView().findViewById<LeaderboardView>(R.id.layout_leaderboard).setOnClickListener {
                // The click reads fictionInfo.boardAttribute again when tapped, so it uses
                // whatever fictionInfo holds at that moment.
                SchemeHandler.getInstance().handleLink(
                    fictionInfo.boardAttribute!!.action,
                    true,
                    22
                )
            }
        } ?: kotlin.run {
            requireView().findViewById<LeaderboardView>(R.id.layout_leaderboard).visibility = View.GONE
        }
    }

    /**
     * Builds four tabs. Three of them take fictionInfo.id, and the web tab builds its URL from the
     * mobile site base plus "/scriptDetail?id=" and fictionId.
     */
    private fun initVP() {
        val fragments = listOf(
            NodeEventFeedFragment.newInstance(fictionInfo.id, NodeEventFeedFragment.NODE_FICTION),
            NodeWebFragment.newInstance(BaseUrlManager.getInstance().getMobileSiteBaseUrl() + "/scriptDetail?id=" + fictionId),
            SiteListFragment.newInstance(fictionInfo.id, fictionInfo.themeType),
            NodeCircleFeedFragment.newInstance(listOf(fictionInfo.id), 0)
        )
        val adapter = FixedFragmentPagerAdapter(childFragmentManager, fragments)
        // A limit of 3 with four pages keeps every page alive whichever tab is shown.
        requireView().findViewById<ViewPager>(R.id.vp_container).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(R.id.vp_container).adapter = adapter
        // Binds the tab layout to the pager so tab clicks and swipes stay in step; it must follow
        // the adapter assignment above.
        ViewPager1Delegate.install(
            requireView().findViewById(R.id.vp_container),
            requireView().findViewById(R.id.tab_layout)
        )
    }

    /**
     * true gives white back and share icons with a transparent title, for the expanded header over
     * its colored background. false gives black icons and a fully visible title.
     */
    private fun darkTopBar(dark: Boolean) {
        if (dark) {
            requireView().findViewById<TopbarLayout>(R.id.top_bar).img_left.imageTintList = ColorStateList.valueOf(
                ResUtils.getColor(R.color.white))
            requireView().findViewById<TopbarLayout>(R.id.top_bar).tv_mainTitle.alpha = 0f
            requireView().findViewById<TopbarLayout>(R.id.top_bar).img_right.imageTintList = ColorStateList.valueOf(
                ResUtils.getColor(R.color.white))
        } else {
            requireView().findViewById<TopbarLayout>(R.id.top_bar).img_left.imageTintList = ColorStateList.valueOf(
                    ResUtils.getColor(R.color.black))
            requireView().findViewById<TopbarLayout>(R.id.top_bar).tv_mainTitle.alpha = 1f
            requireView().findViewById<TopbarLayout>(R.id.top_bar).img_right.imageTintList = ColorStateList.valueOf(
                ResUtils.getColor(R.color.black))
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_activity_fiction_detail

    companion object {
        /**
         * Sets fictionId through the argument delegate before returning the fragment, so initData
         * has an id to load.
         */
        fun newInstance(fictionId: Long): FictionDetailFragment {
            val fragment = FictionDetailFragment()
            fragment.fictionId = fictionId
            return fragment
        }

    }

}
