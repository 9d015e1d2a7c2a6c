package com.brimemex.future.marble.moudle.allFuture.home.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.bratelor.dls.marble.basesdk.utils.ResUtils

/**
 * The whole-scene feed's time line: a vertical line with a marker at the row's top. Line style 0
 * starts the line at the marker (a day's first row), style 1 runs it through the whole row.
 */
class TimelineView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFD8D8D8.toInt()
        strokeWidth = ResUtils.dp2px(1f)
    }
    private val markerSize = ResUtils.dp2pxInOffset(10f)
    private val markerTop = ResUtils.dp2pxInOffset(6f)
    private var lineStyle = 1
    private var marker: Drawable? = null

    fun initLine(style: Int) {
        lineStyle = style
        invalidate()
    }

    fun setMarker(drawable: Drawable?) {
        marker = drawable
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val x = width / 2f
        val top = if (lineStyle == 0) markerTop + markerSize / 2f else 0f
        canvas.drawLine(x, top, x, height.toFloat(), paint)
        marker?.apply {
            setBounds((x - markerSize / 2).toInt(), markerTop, (x + markerSize / 2).toInt(), markerTop + markerSize)
            draw(canvas)
        }
    }
}
