/*
 * Drives the feed list's layout from a bottom sheet's state. onSlide turns the drag offset into
 * visual progress and an EXPANDING layout state, and onStateChanged settles on collapse or expand.
 * Collapse makes the fragment's layout manager horizontal with the snap helper attached, and
 * expand makes it vertical with the helper detached. Both read and write mState on the fragment's
 * layout manager. When the list is still animating, both queue the fragment's data update on
 * recyclerHandler.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialAnimatorLayoutManager
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialMapListAdapter
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialSnapHelper
import com.brimemex.future.marble.moudle.allFuture.template.TemplateChannelItemDecoration

internal class FeedBottomSheetCallback(
    private val fragment: MapFragment,
    private val rvFeed: RecyclerView,
    private val helper: SpecialSnapHelper
) : BottomSheetBehavior.BottomSheetCallback() {

    /**
     * Cached on first use in progress. The item decoration at index 0 must be a
     * TemplateChannelItemDecoration, or the cast throws.
     */
    private var decoration: TemplateChannelItemDecoration? = null
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Nothing to do when the sheet is already collapsed and at offset 0.
        if (slideOffset == 0f && fragment.layoutManager.mState == SpecialAnimatorLayoutManager.STATE_COLLAPSE) {
            return
        }
        if (fragment.layoutManager.mState == SpecialAnimatorLayoutManager.STATE_EXPAND) {
            fragment.calculatePeekHeight()
        }
        // With one item or none, the visuals stay at the collapsed look whatever the drag.
        if (fragment.feedFragment.getAdapter().itemCount <= 1) {
            return progress(0f)
        }
        // Offset 1 is left to onStateChanged, which calls expand, and NaN is dropped.
        if (slideOffset == 1f || slideOffset.isNaN()) {
            return
        }
        progress(slideOffset)
        fragment.layoutManager.mState = SpecialAnimatorLayoutManager.STATE_EXPANDING
        fragment.layoutManager.invalidLayout()
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            // A feed with one item or none is always laid out collapsed, even when the sheet
            // reports STATE_EXPANDED.
            if (fragment.feedFragment.getAdapter().data.size <= 1) {
                collapse()
            } else {
                expand()
            }
        } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            collapse()
        }
    }

    private fun progress(slideOffset: Float) {
        if (slideOffset.isInfinite() || slideOffset > 1) {
            return
        }
        fragment.requireView().findViewById<TextView>(R.id.tv_feedTips).translationZ = 0f
        // Squaring makes the fades lag the drag. For example, offset 0.5 gives alpha 0.25,
        // decoration alpha 0.04 and background alpha 127.
        val alpha = slideOffset * slideOffset
        if (decoration == null) {
            decoration = rvFeed.getItemDecorationAt(0) as TemplateChannelItemDecoration
        }
        decoration?.setAlpha(0.16f * alpha)
        fragment.requireView().findViewById<FrameLayout>(R.id.layout_indicator).alpha =
            alpha
        (rvFeed.adapter as SpecialMapListAdapter).animationFraction = alpha
        fragment.requireView().findViewById<ConstraintLayout>(R.id.layout_behavior)
            .background
            .alpha = (255 * slideOffset).toInt()

        fragment.layoutManager.progress = slideOffset
    }

    private fun collapse() {
        progress(0f)
        fragment.layoutManager.mState = SpecialAnimatorLayoutManager.STATE_COLLAPSE
        fragment.layoutManager.setOrientation(RecyclerView.HORIZONTAL)
        helper.attachToRecyclerView(rvFeed)
        rvFeed.requestLayout()
        // If the list is mid-animation, the data update is posted to recyclerHandler to run after
        // the current work.
        if (rvFeed.isAnimating) {
            fragment.recyclerHandler.post {
                fragment.updateCollapseData()
            }
        } else {
            fragment.updateCollapseData()
        }
    }

    private fun expand() {
        // Once expanded, repeated STATE_EXPANDED events do nothing.
        if (fragment.layoutManager.mState == SpecialAnimatorLayoutManager.STATE_EXPAND) {
            return
        }
        fragment.layoutManager.mState = SpecialAnimatorLayoutManager.STATE_EXPAND
        fragment.layoutManager.setOrientation(RecyclerView.VERTICAL)

        progress(1f)
        helper.attachToRecyclerView(null)
        rvFeed.requestLayout()
        if (rvFeed.isAnimating) {
            // Drops pending messages with code 0 on recyclerHandler before queuing the expand
            // update.
            fragment.recyclerHandler.removeMessages(0)
            fragment.recyclerHandler.post {
                fragment.updateExpandData()
            }
        } else {
            fragment.updateExpandData()
        }
    }
}
