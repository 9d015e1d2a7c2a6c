/*
 * Reuses the parent refresh-header layout, then points its Lottie view at the white_loading.json
 * asset and starts it. The parent constructor runs before this init block, so the view with id
 * animation already exists when it is looked up.
 */
package com.brimemex.future.activity.widget

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.brimemex.future.activity.R

/**
 * 深色头图上的下拉刷新头：白色的加载动画
 */
class CustomWhiteRefreshLoading @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CustomRefreshLoading(context, attrs, defStyleAttr) {

    init {
        findViewById<LottieAnimationView>(R.id.animation).apply {
            setAnimation("white_loading.json")
            playAnimation()
        }
    }
}
