/*
 * RecyclerView that claims touch gestures from its parent by default and hands them back when a
 * drag proves vertical. Every intercepted event first forbids parent interception again. DOWN
 * records the start point, and MOVE compares the distance travelled since then against the system
 * touch slop.
 */
package com.brimemex.future.marble.moudle.allFuture.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class HorizontalRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr:Int = 0
) : RecyclerView(context, attrs, defStyleAttr){

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var moveX = 0f
    private var moveY = 0f
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        //使用recyclerview的时候父容器都不要拦截。
        parent.requestDisallowInterceptTouchEvent(true)
        when(e.action){
            MotionEvent.ACTION_DOWN -> {
                moveX = e.x
                moveY = e.y
            }
            MotionEvent.ACTION_MOVE -> {
                val horizonMoved = abs(e.x - moveX)
                val verticalMoved = abs(e.y - moveY)
                //当垂直移动大于一定值，并且x轴移动的小于一定值，说明是竖直方向滑动，需要复现parent拦截事件
                if(verticalMoved > touchSlop && horizonMoved < touchSlop){
                    parent.requestDisallowInterceptTouchEvent(false)
                }

            }
        }
        return super.onInterceptTouchEvent(e)//注意最后不要消耗事件，把事件再传递到recyclerview自身的onTouchEvent进行处理
    }
}
