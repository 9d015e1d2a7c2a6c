/*
 * Second, posted step of the feed panel sizing begun by RecyclerStateRunnable: it sizes the list
 * container from the layout manager's max height and sets the sheet's peek height to the list
 * height plus the passed extra.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import android.widget.FrameLayout

import com.brimemex.future.marble.R

internal class RecyclerStateLayoutRunnable(
    private val outer: RecyclerStateRunnable,
    private val extra: Int
) : Runnable {
    override fun run() {
        val params = outer.fragment.requireView().findViewById<FrameLayout>(R.id.layout_rv).layoutParams
        params.height = outer.fragment.layoutManager.maxHeight
        val behavior = outer.fragment.behavior
        behavior.peekHeight = outer.rvFeed.height + extra
        outer.rvFeed.requestLayout()
        // With exactly one item, the container shrinks to the list's own height instead of
        // maxHeight.
        if (outer.fragment.feedFragment.getAdapter().data.count() == 1) {
            val layoutParams = outer.fragment.requireView()
                    .findViewById<FrameLayout>(R.id.layout_rv)
                    .layoutParams
            layoutParams.height = outer.rvFeed.height
        }
        // Reassigning the same params makes the view apply the changed height.
        outer.fragment.requireView().findViewById<FrameLayout>(R.id.layout_rv).layoutParams =
                outer.fragment.requireView().findViewById<FrameLayout>(R.id.layout_rv).layoutParams
    }
}
