/*
 * Builds a two-tab notification screen, with a custom-view tidings tab at index 0 and a plain-text
 * notice tab at index 1, over a ViewPager filled by NoticeFragmentPagerAdapter. initView creates
 * the tabs and keeps tab strip and pager in step in both directions. initData observes the view
 * model's red-dot state, shows or hides the dot on the tidings tab and picks which tab to open.
 * From onCreate to onDestroy the fragment also listens on the default EventBus, and opens a
 * VideoFragment for each PlayVideoAction that arrives while it is visible.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.notice

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.fragment.VideoFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.NoticeFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.MsgMineRedDot
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.PlayVideoAction
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.NoticeViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NotificationFragment : FutureSupportFragment() {
    /**
     * Scoped to this fragment, so the same NoticeViewModel is returned across configuration
     * changes and is created on first access.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(NoticeViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.fragment_all_future_notification

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life, not just while its view exists, but
        // PlayVideoAction events are only acted on while this page is visible.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Example: noticeCount 0 with news jumps to the tidings tab, while noticeCount 3 with news
        // stays on the notice tab with the dot shown.
        viewModel.redDot.observe(this, Observer<MsgMineRedDot> {
            if (it.isHasNews) tidingRedDotVisibility(View.VISIBLE)
            else tidingRedDotVisibility(View.GONE)
            if (it.noticeCount == 0L && it.isHasNews) checkTabTo(TIDING_TAB)
            else checkTabTo(NOTICE_TAB)
        })

        // Starts the fetch. The result comes back only through the redDot observer above.
        viewModel.getMineRedDot()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // The tab with a custom view is added first and so sits at TIDING_TAB. onTabSelected
        // relies on that custom view to tell the two tabs apart.
        val firstTab = requireView().findViewById<XTabLayout>(R.id.tab_indicator).newTab().setCustomView(R.layout.all_future_item_tab)
        val tab = requireView().findViewById<XTabLayout>(R.id.tab_indicator).newTab().setText(getString(R.string.all_future_notice))

        requireView().findViewById<XTabLayout>(R.id.tab_indicator).addTab(firstTab)
        requireView().findViewById<XTabLayout>(R.id.tab_indicator).addTab(tab)
        // Runs before the selection listener is attached, so this initial choice neither moves the
        // pager nor reports a click.
        requireView().findViewById<XTabLayout>(R.id.tab_indicator).selectPosition(NOTICE_TAB)

        requireView().findViewById<XTabLayout>(R.id.tab_indicator).addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            // Only the tidings tab has a custom view. For the text tab, the safe calls make this a
            // no-op.
            override fun onTabUnselected(tab: XTabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)?.apply {
                    textSize = 16f
                    typeface = Typeface.MONOSPACE
                }
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // Only the tidings tab uses a custom view; the notice tab is a plain text tab
                if (tab?.customView == null) {
                    requireView().findViewById<ViewPager>(R.id.vp_category).currentItem =
                        NOTICE_TAB
                    Report.addAction("notice", "noticetabclick")
                } else {
                    requireView().findViewById<ViewPager>(R.id.vp_category).currentItem =
                        TIDING_TAB
                    Report.addAction("notice", "dynamictabclick")
                    tab.customView?.findViewById<TextView>(R.id.tv_tab_title)?.apply {
                        textSize = 18f
                        typeface = Typeface.DEFAULT_BOLD
                    }
                }
                // Hides the dot whenever this listener fires, whatever caused the selection. This
                // includes pager swipes mirrored through onPageSelected.
                tidingRedDotVisibility(View.GONE)
            }
        })

        requireView().findViewById<ViewPager>(R.id.vp_category).adapter =
            NoticeFragmentPagerAdapter(childFragmentManager)

        requireView().findViewById<ViewPager>(R.id.vp_category)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Mirrors swipes back onto the tab strip. onTabSelected then sets the same
                // currentItem, which stops the loop because the page is already current.
                override fun onPageSelected(position: Int) {
                    requireView().findViewById<XTabLayout>(R.id.tab_indicator)
                        .selectPosition(position)
                }

            })
        // Opens on the notice page to match the tab selected above, until the red-dot result may
        // switch it.
        requireView().findViewById<ViewPager>(R.id.vp_category).currentItem = NOTICE_TAB

        requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            _mActivity.onBackPressed()
        }
    }

    private fun tidingRedDotVisibility(visibility: Int) {
        // Every step is a safe call, so this does nothing if the tab is missing or lacks a custom
        // view.
        requireView().findViewById<XTabLayout>(R.id.tab_indicator).getTabAt(TIDING_TAB)?.customView?.findViewById<View>(R.id.view_red_dot)?.visibility = visibility
    }

    /**
     * Moves both the tab strip and the pager explicitly. Any position other than TIDING_TAB or
     * NOTICE_TAB is ignored.
     */
    private fun checkTabTo(position: Int) {
        if (position == TIDING_TAB) {
            requireView().findViewById<XTabLayout>(R.id.tab_indicator).selectPosition(TIDING_TAB)
            requireView().findViewById<ViewPager>(R.id.vp_category).currentItem = TIDING_TAB
        } else if (position == NOTICE_TAB) {
            requireView().findViewById<XTabLayout>(R.id.tab_indicator).selectPosition(NOTICE_TAB)
            requireView().findViewById<ViewPager>(R.id.vp_category).currentItem = NOTICE_TAB
        }
    }

    @Subscribe
    fun onEvent(action: PlayVideoAction) {
        // Events that arrive while the fragment is hidden or has no visible view are dropped, not
        // queued, so a hidden page never opens a video.
        if (!isVisible) return
        start(VideoFragment.newInstance(action.videoModel))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * These indices must match the order in which initView adds the tabs, since the same
         * values drive both the tab strip and the pager.
         */
        const val TIDING_TAB = 0
        const val NOTICE_TAB = 1
    }
}
