/*
 * Paints a translucent track over the whole view, then a white fill from the left edge;
 * setPercentage clamps the value and calls invalidate so the next onDraw repaints it.
 */
package com.brimemex.future.marble.moudle.allFuture.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal bar filled from the left to the given percentage (0–100).
 */
class BarPercentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0
) : View(context, attrs, defStyleAttrs) {
    private var percentage = 0f
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4DFFFFFF") }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setPercentage(percentage: Float) {
        // So 150 draws a full bar and -5 an empty one.
        this.percentage = percentage.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), trackPaint)
        // E.g. 300 px wide at 40 gives a 120 px fill.
        canvas.drawRect(0f, 0f, width * percentage / 100f, height.toFloat(), barPaint)
    }
}
