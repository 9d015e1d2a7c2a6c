/*
 * Hosts a two-tab picker, with a channel option page and a category page in a ViewPager, shown
 * either inline or as a bottom sheet over a dimmed backdrop. newInstance stores the start tab,
 * group position and mode through the argument delegates. initView reads them to style the layout,
 * attach or strip a CustomBottomSheetBehavior, build the two child pages once, and select the
 * start tab. The child pages call back into the sheet: each hands over its scroll view, and the
 * category page's editing flag locks dragging and paging. The close button asks an editing
 * category page to save instead of popping.
 */
package com.brimemex.future.marble.moudle.allFuture.home.choose

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.home.choose.category.CategoryFragment
import com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.ChannelOptionFragment
import com.brimemex.future.marble.moudle.allFuture.home.choose.fragmentadapter.ChooseFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.home.choose.widget.CustomBottomSheetBehavior
import kotlinx.android.synthetic.main.fragment_home_choose.*

/**
 * All Future 选择从页
 *
 */
class ChooseFragment : FutureSupportFragment() {
    // Index order must match TAB_CHANNEL and TAB_CATEGORY, because the close handler reads
    // fragments[TAB_CATEGORY].
    val fragments = mutableListOf<Fragment>()

    // mCurPosition is both the ViewPager's first item and the test for which child page starts
    // active.
    var mCurPosition: Int by argument()
    var mDefaultGroupPosition: Int by argument()
    var mType: Int by argument()

    // Stays null in page mode, so every child callback that reaches it through a safe call does
    // nothing there.
    var bottomSheetBehavior: CustomBottomSheetBehavior<ConstraintLayout>? = null

    companion object {
        const val TAB_CHANNEL = 0
        const val TAB_CATEGORY = 1

        /**
         * 页面模式 ， 页面内部方式展示
         */
        const val TYPE_PAGE = 0

        /**
         * dialog模式展示，从底部弹出
         */
        const val TYPE_DIALOG = 1

        /**
         * Delegates to the three-argument overload with the mode fixed to TYPE_PAGE.
         */
        @JvmStatic
        fun newInstance(
            curPosition: Int = 0,
            defaultGroupPosition: Int = 0
        ): ChooseFragment {
            return newInstance(curPosition, defaultGroupPosition, TYPE_PAGE)
        }

        @JvmStatic
        fun newInstance(
            curPosition: Int = 0,
            defaultGroupPosition: Int = 0,
            type: Int = TYPE_PAGE
        ): ChooseFragment {
            return ChooseFragment().apply {
                mCurPosition = curPosition
                mDefaultGroupPosition = defaultGroupPosition
                mType = type
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_choose
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        when (mType) {
            TYPE_PAGE -> {
                cl_parent.setBackgroundColor(ResUtils.getColor(R.color.white))
                top_bar.setBackgroundColor(ResUtils.getColor(R.color.white))
                iv_left.visibleOrGone(true)
                iv_close.visibleOrGone(false)

                // 页面模式下移除底部弹出行为
                val params = cl_parent.layoutParams as CoordinatorLayout.LayoutParams
                // Clearing the behavior keeps CoordinatorLayout from treating the content as a
                // sheet, so it lays out as a plain page.
                params.setBehavior(null)
                cl_parent.layoutParams = params
            }

            TYPE_DIALOG -> {
                cl_root.setBackgroundColor(ResUtils.getColor(R.color.black_translucent_50))
                cl_parent.setBackgroundColor(ResUtils.getColor(R.color.transparent))
                top_bar.setBackgroundResource(R.drawable.bg_allfuture_white_top_radius_16)
                iv_left.visibleOrGone(false)
                iv_close.visibleOrGone(true)

                // 初始为展开状态
                bottomSheetBehavior = CustomBottomSheetBehavior<ConstraintLayout>().apply {
                    state = 3
                }

                // 设置属性
                bottomSheetBehavior?.apply {
                    isHideable = true
                    // With no peek height and hiding allowed, the sheet has no partly visible
                    // resting point, and the callback below pops the page on states 4 or 5.
                    peekHeight = 0
                    addBottomSheetCallback(object : CustomBottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            // 收起（peekHeight 为 0）时关闭页面
                            if (newState == 4 || newState == 5) {
                                pop()
                            }
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            val background = cl_root.background
                            // Scales the slide offset to an alpha. For example, 1.0 gives 255 and
                            // 0.5 gives 127, so the backdrop fades as the sheet moves down.
                            background.alpha = (slideOffset * 255).toInt()
                            cl_root.background = background
                        }
                    })
                }

                // 为内容区域挂上底部弹出行为
                val params = cl_parent.layoutParams as CoordinatorLayout.LayoutParams
                params.behavior = bottomSheetBehavior
                cl_parent.layoutParams = params
            }
        }

        // Built once: a recreated view finds its pages still in the child fragment manager, and
        // the list keeps naming those.
        if (fragments.isEmpty()) {
            // The channel page starts active only when the channel tab is first and the group
            // position is 0. The pair (0, 0) gives true, while (0, 2) or (1, 0) give false.
            fragments.add(
                ChannelOptionFragment.newInstance(
                    mDefaultGroupPosition,
                    mCurPosition == TAB_CHANNEL && mDefaultGroupPosition == 0,
                    { scrollView ->
                        bottomSheetBehavior?.setNestedScrollingChildRef(scrollView)
                    })
            )
            // Channel lists are read from AllFutureManager when the page is built, and each passes
            // as null if userChannelInfoV2 is null.
            fragments.add(
                CategoryFragment.newInstance(
                    AllFutureManager.userChannelInfoV2?.myChannels,
                    AllFutureManager.userChannelInfoV2?.otherChannels,
                    AllFutureManager.userChannelInfoV2?.cancelChannels,
                    false,
                    mCurPosition == TAB_CATEGORY, { isEditing ->
                        bottomSheetBehavior?.isDraggable = !isEditing
                        // While editing, sheet dragging and tab swiping are both turned off, and
                        // both are turned back on when editing ends.
                        vp_more.setPagingEnabled(!isEditing)
                    }) { scrollView ->
                    bottomSheetBehavior?.setNestedScrollingChildRef(scrollView)
                }
            )
        }

        // tabLayout
        tab_indicator.setupWithViewPager(vp_more)
        // viewPage
        vp_more.adapter = ChooseFragmentPagerAdapter(childFragmentManager, fragments)
        // 设置默认显示viewPage
        vp_more.currentItem = mCurPosition

        // Back arrow, visible only in page mode.
        iv_left.setOnClickListener {
            pop()
        }

        iv_close.setOnClickListener {
            // 判断分类Fragment是否在编辑
            val fragment = fragments[TAB_CATEGORY] as? CategoryFragment
            // The safe cast yields null if that slot isn't a CategoryFragment, which falls through
            // to pop.
            if (fragment != null && fragment.isEditing) {
                // Saves the edit and leaves the picker open, so a second tap is needed to close.
                fragment.saveUserChannel(3)
            } else {
                pop()
            }
        }
    }


    // Adds nothing beyond the superclass call.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
