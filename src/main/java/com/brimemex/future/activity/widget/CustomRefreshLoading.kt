/*
 * Provides one view that SmartRefreshLayout can use as a refresh header or as a load-more footer,
 * showing a looping Lottie animation from construction onward. The drag and state callbacks are
 * empty, so pulling and state changes never alter what is shown. The view only reports its spinner
 * style, a fixed finish delay and a fixed no-more-data answer.
 */
package com.brimemex.future.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.brimemex.future.activity.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

open class CustomRefreshLoading @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), RefreshHeader, RefreshFooter {
    init {
        // Inflates into this FrameLayout before initView, which looks up the inflated children.
        inflate(R.layout.widget_custom_loading, true)
        initView()
    }

    private fun initView() {
        findViewById<LottieAnimationView>(R.id.animation).apply {
            setAnimation("pink_loading.json")
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
        // no_more_data is hidden here, and nothing else in the class shows it.
        findViewById<View>(R.id.no_more_data).visibility = View.GONE
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The refresh layout waits 500 milliseconds after loading finishes before collapsing this
        // view, whether or not the load succeeded.
        return 500
    }

    override fun getView(): View = this

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    /**
     * Translate moves this view along with the content while it is pulled.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Returns true for any noMoreData value, while the no_more_data view stays hidden.
        return true
    }
}
