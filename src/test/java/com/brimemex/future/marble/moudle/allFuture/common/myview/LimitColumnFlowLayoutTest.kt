package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.bratelor.dls.marble.baseui.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Two views to a row, at most as many rows as fl_maxLines: the rows up to the limit are measured
 * and laid out, the views past it are not.
 */
@RunWith(RobolectricTestRunner::class)
class LimitColumnFlowLayoutTest {

    @Test
    fun measuresAndLaysOutAsManyRowsAsItsLimit() {
        val context = RuntimeEnvironment.getApplication()
        for (limit in 1..2) {
            val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fl_maxLines, "$limit").build()
            val layout = LimitColumnFlowLayout(context, attrs, 0)
            repeat(5) { layout.addView(View(context), ViewGroup.MarginLayoutParams(100, 40)) }
            layout.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            layout.layout(0, 0, 400, layout.measuredHeight)
            assertEquals(40 * limit, layout.measuredHeight)
            // the second view of the last row allowed sits at the bottom
            assertEquals(40 * limit, layout.getChildAt(2 * limit - 1).bottom)
            assertEquals(0, layout.getChildAt(2 * limit).bottom)
        }
    }
}
