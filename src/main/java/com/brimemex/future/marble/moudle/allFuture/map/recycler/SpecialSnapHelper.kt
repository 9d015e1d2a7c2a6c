/*
 * Snap helper for SpecialAnimatorLayoutManager that moves the list by whole cards. On a fling,
 * findTargetSnapPosition picks the next, previous or current index and stores the velocity.
 * calculateDistanceToFinalSnap uses that stored sign to pick a direction and then clears it, so a
 * later idle snap sees zero velocity and decides by how far the card was dragged.
 */
package com.brimemex.future.marble.moudle.allFuture.map.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.bratelor.dls.marble.baseui.helperkt.marginEnd
import com.bratelor.dls.marble.baseui.helperkt.marginStart

class SpecialSnapHelper : SnapHelper() {

    /**
     * Set in attachToRecyclerView before the base class attaches. Snapping before any attach
     * throws.
     */
    private lateinit var rv: RecyclerView
    private var target = RecyclerView.NO_POSITION
    private var vx = 0

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return (layoutManager as SpecialAnimatorLayoutManager).findCenterView()
    }

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        (layoutManager as SpecialAnimatorLayoutManager).apply {
            target = when {
                velocityX > 0 -> {
                    next()
                }
                velocityX < 0 -> {
                    pre()
                }
                else -> {
                    currentItemIndex
                }
            }
        }
        vx = velocityX
        return target
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray? {
        // Distances are measured from the current item's view, not from targetView, and !! throws
        // if that position is not laid out.
        val centerView = layoutManager.findViewByPosition((layoutManager as SpecialAnimatorLayoutManager).currentItemIndex)!!
        val dLeft = layoutManager.getDecoratedLeft(centerView) + centerView.marginStart
        val dRight = layoutManager.getDecoratedRight(centerView) + centerView.marginEnd
        val parentCenter = rv.measuredWidth
        val dx = if (vx > 0) {
            dRight - rv.paddingStart
        } else if (vx < 0) {
            val scrollW = parentCenter - dLeft
            -(scrollW - rv.paddingEnd)
        } else {
            // With no fling, a third of the card width is the threshold. For a 300px card, dLeft
            // 120 scrolls back toward the previous card, -120 moves past it, and 50 scrolls by 50
            // minus the start padding.
            if (dLeft > targetView.width / 3) {
                val scrollW =  parentCenter - dLeft
                -(scrollW - rv.paddingEnd)
            } else if (dLeft < -targetView.width / 3){
                dRight - rv.paddingStart
            } else if(dLeft == 0){
                0
            } else {
                dLeft - rv.paddingStart
            }
        }
        target = RecyclerView.NO_POSITION
        vx = 0
        return intArrayOf(dx, 0)
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView != null) rv = recyclerView
        super.attachToRecyclerView(recyclerView)
    }
}
