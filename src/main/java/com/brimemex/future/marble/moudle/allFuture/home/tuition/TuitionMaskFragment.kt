/*
 * Covers the screen with a ClipMaskView that receives the rectangles TuitionManager.showTuition
 * collected, then waits for a touch. The first finger lift sets RESULT_SHOW_TUITION as this
 * fragment's result and pops the mask. Every touch before that is swallowed.
 */
package com.brimemex.future.marble.moudle.allFuture.home.tuition

import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.myview.ClipMaskView
import com.brimemex.future.marble.moudle.allFuture.home.utils.Constant

class TuitionMaskFragment : FutureSupportFragment() {

    /**
     * Null when showTuition had no view to measure.
     */
    private var transRects by argumentNullable<List<Rect>>()

    companion object {
        fun newInstance(rects: List<Rect>?): TuitionMaskFragment {
            return TuitionMaskFragment().apply {
                this.transRects = rects
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_tuition_mask
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ClipMaskView>(R.id.view_mask).tranRects = transRects
        // Returning true consumes every touch so nothing below reacts. On lift, RESULT_SHOW_TUITION is
        // sent and the mask pops itself.
        requireView().setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // The result carries an empty Bundle, so only the result code tells the caller
                // what happened.
                setFragmentResult(Constant.RESULT_SHOW_TUITION, Bundle())
                pop()
            }
            true
        }
    }
}
