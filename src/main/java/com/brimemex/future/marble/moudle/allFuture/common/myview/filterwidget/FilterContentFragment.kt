/*
 * A fragment that shows a list of ContentItem entries below a top offset. It slides the list down
 * from above while fading in a shadow, then slides it back up before telling a
 * ContentSelectListener whether a choice was made or the filter was cancelled. onViewCreated sizes
 * the list and parks it just out of sight, and lazyInit plays the entrance. Item clicks, taps on
 * the root, the back key and collapseFilter all go through doPopAnimate. It calls the listener
 * only after the exit animation ends, so listener and contentItems must be set before then.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.helperkt.setMargin
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.ContentListAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate.ContentItemAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.ContentItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview.FilterView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.ContentSelectListener

class FilterContentFragment(
    override var viewHeight: Int = 0,
    override var topHeight: Int = 0
) : FutureSupportFragment(), FilterView {

    lateinit var listener: ContentSelectListener

    var contentItems = arrayListOf<ContentItem>()

    /**
     * The setter marks only the item at the new index as selected and refreshes the list. If the
     * index is out of range, the value is still stored but no flags change or refresh happens. For
     * example, with three items, setting 5 leaves all flags as they were.
     */
    var curSelectedIndex = 0
        set(value) {
            field = value
            if (contentItems.size > value) {
                contentItems.forEachIndexed { index, contentItem ->
                    if (value == index) {
                        contentItem.isSelected = true
                    } else {
                        contentItem.isSelected = false
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }

    private var adapter = ContentListAdapter()

    /**
     * This becomes true when an exit starts and goes back to false only in doEnterAnimate. Until
     * the next entrance, later exit requests are ignored, so one exit reports to the listener
     * once.
     */
    private var isPopping = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_filter_content
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val adapterDelegate = ContentItemAdapterDelegate()
        // The click receives the clicked position. It marks that item and refreshes, then assigns
        // curSelectedIndex, whose setter repeats the same marking, before closing as a selection.
        adapterDelegate.onItemClick = {
            contentItems.forEachIndexed { index, contentItem ->
                if (it == index) {
                    contentItem.isSelected = true
                } else {
                    contentItem.isSelected = false
                }
            }
            adapter.notifyDataSetChanged()
            curSelectedIndex = it
            doPopAnimate(false)
        }
        adapter.addAdapterDelegate(adapterDelegate)
        requireView().findViewById<RecyclerView>(R.id.content_rec).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.content_rec).adapter = adapter
        adapter.setItems(contentItems)
        adapter.notifyDataSetChanged()
        // Taps that reach the root layout close the list as a cancel.
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).setOnClickListener {
            doPopAnimate(true)
        }
    }

    /**
     * Returning true consumes the back press here, and it closes the list as a cancel.
     */
    override fun onBackPressedSupport(): Boolean {
        doPopAnimate(true)
        return true
    }

    override fun collapseFilter() {
        doPopAnimate(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The top margin puts the container below the area given by topHeight.
        requireView().findViewById<FrameLayout>(R.id.fl_container).setMargin(top = topHeight)
        ViewUtils.setHeight(requireView().findViewById<RecyclerView>(R.id.content_rec), viewHeight)

        // The list starts one pixel beyond its own height above its resting place. For example,
        // with viewHeight 600 it sits at -601, so nothing shows before the entrance slides it to
        // 0.
        requireView().findViewById<RecyclerView>(R.id.content_rec).translationY =
            -viewHeight * 1f - 1f
        requireView().findViewById<FrameLayout>(R.id.fl_shadow).alpha = 0f
    }

    override fun lazyInit() {
        doEnterAnimate()
    }

    /**
     * Plays the opening as one 300 ms linear set that fades the shadow from 0 to 1 and slides the
     * list from its hidden offset to 0. It also clears isPopping so the list can be closed again.
     */
    private fun doEnterAnimate() {
        isPopping = false
        val alphaAnimation =
            ObjectAnimator.ofFloat(view?.findViewById<FrameLayout>(R.id.fl_shadow), "alpha", 0f, 1f)
        val translationAnimation = ObjectAnimator.ofFloat(
            view?.findViewById<RecyclerView>(R.id.content_rec),
            "translationY",
            -viewHeight * 1f - 1f,
            0f
        )
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alphaAnimation, translationAnimation)
        animatorSet.duration = 300
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
    }

    /**
     * Hides the list; when done, reports either a cancel or the current selection.
     */
    private fun doPopAnimate(cancel: Boolean) {
        if (isPopping) return
        isPopping = true
        val alphaAnimation =
            ObjectAnimator.ofFloat(view?.findViewById<FrameLayout>(R.id.fl_shadow), "alpha", 1f, 0f)
        val translationAnimation = ObjectAnimator.ofFloat(
            view?.findViewById<RecyclerView>(R.id.content_rec),
            "translationY",
            0f,
            -viewHeight * 1f - 1f
        )
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alphaAnimation, translationAnimation)
        animatorSet.duration = 300
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()

        // The end callback arrives on a later animation frame, so adding the listener after
        // start() still catches it.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            // A cancel reports onContentCancel. Otherwise it reports curSelectedIndex together
            // with the title of that item.
            override fun onAnimationEnd(animation: Animator) {
                if (cancel) {
                    listener.onContentCancel()
                } else {
                    listener.onContentSelect(
                        curSelectedIndex,
                        contentItems[curSelectedIndex].title
                    )
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
    }
}
