/*
 * Toggles an inflated ball-and-circle button between two looks: active (opaque, with the circle's
 * frame animation running and the ball rotating in a loop) and inactive (0.3 alpha, with both
 * animations stopped). The flag field holds the state, and the rotation listener checks it after
 * each turn, so leaving the active state ends the loop.
 */
package com.brimemex.future.marble.moudle.allFuture.plan.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.brimemex.future.marble.R

class PlanButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val FLAG_DEFAULT = 0
        const val FLAG_ACTIVE = 1
        const val FLAG_INACTIVE = 2
    }

    /**
     * Starts as FLAG_DEFAULT so the inActive call at the end of init gets past its early-return
     * check.
     */
    var flag: Int = FLAG_DEFAULT

    private var rotateAnimation: Animation? = null

    init {
        inflate(R.layout.plan_button_view, true)
        // Assigns wrap-content params only when none have been set yet.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.plan_rotate_anim)
        rotateAnimation!!.interpolator = AccelerateDecelerateInterpolator()
        rotateAnimation!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // While active, each finished turn restarts the ball with a 250 ms start offset
                // instead of the initial 150 ms.
                if (flag != FLAG_ACTIVE) return
                animation?.startOffset = 250
                this@PlanButtonView.findViewById<ImageView>(R.id.iv_ball)
                    .startAnimation(animation)
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
        rotateAnimation!!.startOffset = 150
        inActive()
    }

    fun active() {
        // Repeated calls return early, so running animations are not restarted.
        if (flag == FLAG_ACTIVE) return
        flag = FLAG_ACTIVE
        findViewById<ImageView>(R.id.iv_circle).visibleOrGone(true)
        alpha = 1f
        findViewById<ImageView>(R.id.iv_ball).animation = rotateAnimation
        // The offset changed by the listener stays on this shared animation, so later activations
        // also wait 250 ms.
        findViewById<ImageView>(R.id.iv_ball).startAnimation(rotateAnimation)
        (findViewById<ImageView>(R.id.iv_circle).background as AnimationDrawable).start()
    }

    fun inActive() {
        if (flag == FLAG_INACTIVE) return
        // The flag is set before clearAnimation, so any end callback from clearing the animation
        // does not start another turn.
        flag = FLAG_INACTIVE
        findViewById<ImageView>(R.id.iv_circle).visibleOrGone(false)
        alpha = 0.3f
        findViewById<ImageView>(R.id.iv_ball).clearAnimation()
        (findViewById<ImageView>(R.id.iv_circle).background as AnimationDrawable).stop()
    }

}
