/*
 * RecyclerView whose touch hit-testing defers to SpecialAnimatorLayoutManager.findViewUnder while
 * that manager is collapsed. In every other case, including other layout managers, it uses the
 * default child-bounds lookup.
 */
package com.brimemex.future.marble.moudle.allFuture.map.recycler

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpecialRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr:Int = 0) : RecyclerView(context,attrs,defStyleAttr){

    override fun findChildViewUnder(x: Float, y: Float): View? {
        // In state 2 the layout manager resolves which child lies under the point
        return when(val l = layoutManager){
            is SpecialAnimatorLayoutManager -> {
                if (l.mState == SpecialAnimatorLayoutManager.STATE_COLLAPSE){
                    l.findViewUnder(x,y)
                }else{
                    // The expanded state keeps RecyclerView's own search over child bounds.
                    super.findChildViewUnder(x, y)
                }
            }
            else -> {
                super.findChildViewUnder(x, y)
            }
        }
    }


}
