/*
 * Clips child drawing to a shape with only the top two corners rounded, by a radius of 8 dp, and
 * leaves the bottom corners square. The path is rebuilt from the current width and height on every
 * dispatchDraw, so it follows size changes. The clip is set before super.dispatchDraw, so it
 * applies to the children, not to this view's own background, which is drawn earlier.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.basesdk.utils.ResUtils

/**
 * 只裁剪顶部两个圆角的ConstraintLayout
 */
class RoundCornerConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

     private val path = Path()
     private val paint = Paint()
     /**
      * The radius is used directly as a float in the path and rectangle coordinates.
      */
     private val ROUND_CORNER_RADIUS = ResUtils.dp2px(8f)

    override fun dispatchDraw(canvas: Canvas) {
        path.reset()
        // Trace with a radius of 24 px and a 300 x 200 view: start at (0,24), arc to (24,0), line
        // to (276,0), arc to (300,24), then go straight to (300,200) and (0,200) before closing.
        path.moveTo(0f, ROUND_CORNER_RADIUS)
        path.arcTo(
            RectF(
                0f,
                0f,
                2 * ROUND_CORNER_RADIUS,
                2 * ROUND_CORNER_RADIUS
            ), -180f, 90f
        )
        path.lineTo(
            width - ROUND_CORNER_RADIUS,
            0f
        )
        path.arcTo(
            RectF(
                width - 2 * ROUND_CORNER_RADIUS,
                0f,
                width.toFloat(),
                2 * ROUND_CORNER_RADIUS
            ), -90f, 90f
        )
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(0f, height.toFloat())
        path.close()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
    }
}
