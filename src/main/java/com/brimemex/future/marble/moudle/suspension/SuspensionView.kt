/*
 * Abstract FrameLayout base for floating views: subclasses supply a priority, a held target view,
 * its top margin and lifecycle hooks. On attach, the subclass hook runs first, then a lazily built
 * LocDecider starts listening; every size change calls startListen again. The LocDecider callback
 * passes the target view to initTargetMarginTop, so subclasses decide the margin.
 */
package com.brimemex.future.marble.moudle.suspension

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

abstract class SuspensionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    abstract fun priority(): Int

    abstract fun holdTargetView(): View?

    abstract fun onAttachToWindow()

    abstract fun onDetachFromWindow()

    abstract fun onViewCreated()

    abstract fun initTargetMarginTop(target: View?): Int

    abstract fun onViewDistroyed()

    /**
     * Built on first use, which is the first attach or size change, so holdTargetView() must
     * return non-null by then or the !! throws.
     */
    protected val locDecider by lazy {
        LocDecider(this,this.holdTargetView()!!){_, targetView -> initTargetMarginTop(targetView) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttachToWindow()
        locDecider.startListen()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetachFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        locDecider.startListen()
    }

    /**
     * True only between attach and detach.
     */
    fun isActive():Boolean{
        return isAttachedToWindow
    }

    // Not named getWindow: the platform's View declares a hidden getWindow() of its own.
    fun getSuspensionWindow(){
        if(isAttachedToWindow){
            windowId
        }
    }


}
