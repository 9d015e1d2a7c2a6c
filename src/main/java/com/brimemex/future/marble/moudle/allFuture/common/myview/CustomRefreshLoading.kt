/*
 * A looping Lottie loading animation that serves as both the header and the footer of
 * SmartRefreshLayout. The animation is inflated and started at construction, and it keeps playing
 * whatever the refresh state, because every drag, state and color callback is empty. Only the
 * spinner style, the view itself, the finish result, horizontal-drag support and the no-more-data
 * answer return values.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.brimemex.future.marble.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class CustomRefreshLoading @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshHeader, RefreshFooter {
    init {
        inflate(R.layout.all_future_custom_loading,true)
        initView()
    }

    private fun initView() {
        val animationView = findViewById<LottieAnimationView>(R.id.animation)
        // The animation file is loaded by name from the app's assets.
        animationView.setAnimation("pink_loading.json")
        animationView.repeatCount = LottieDrawable.INFINITE
        animationView.playAnimation()
    }

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Scale

    override fun getView(): View = this

    /**
     * 0 is returned as the finish animation duration, so the layout does not wait for this view
     * before it closes.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean) = 0

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {

    }

    override fun isSupportHorizontalDrag() = false

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    /**
     * Ignores the flag and returns false, so the view does not change when the layout reports that
     * no more data remains.
     */
    override fun setNoMoreData(noMoreData: Boolean) = false
}
