/*
 * Paints a translucent black mask over the whole view and cuts transparent holes in it at each
 * rectangle in tranRects.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * 镂空 蒙层的view
 */
class ClipMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    private val mPaint: Paint = Paint()
    /**
     * Rectangles are in this view's coordinates. Assigning a new list does not redraw the view,
     * and a null or empty list leaves the mask whole.
     */
    var tranRects: List<Rect>? = null

    override fun onDraw(canvas: Canvas?) {
        //绘制一个蒙层
        super.onDraw(canvas)
        // An alpha of 178 out of 255 gives black that is about 70% opaque.
        canvas!!.drawARGB(178, 0, 0, 0)
        setLayerType(LAYER_TYPE_SOFTWARE, mPaint)
        // clear the mask inside each transparent rect
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        tranRects?.forEach {
            canvas.drawRect(it, mPaint)
        }
        mPaint.xfermode = null
    }
}
