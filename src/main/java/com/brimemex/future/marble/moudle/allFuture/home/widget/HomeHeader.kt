/*
 * Pull-to-refresh header that shows a Lottie spinner beside a white status label. The refresh
 * layout drives it through RefreshHeader callbacks. onMoving shifts it down by the header height
 * plus fixedTranslation. onStartAnimator plays the spinner. onStateChanged makes it visible only
 * in the Refreshing and RefreshReleased states, where it shows the loading text. On RefreshFinish
 * it switches to the done text, hides the spinner at once, then cancels the animation and hides
 * itself 100 ms later.
 */
package com.brimemex.future.marble.moudle.allFuture.home.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.airbnb.lottie.LottieAnimationView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class HomeHeader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), RefreshHeader {
    val progressBar: LottieAnimationView
    val textView: AppCompatTextView
    /**
     * Public, mutable extra offset in pixels, added to the header height on every move. It
     * defaults to 0.
     */
    var fixedTranslation = 0

    init {
        orientation = HORIZONTAL

        progressBar = LottieAnimationView(context)
        // Added before its params are cast, because layoutParams is null until addView assigns
        // LinearLayout.LayoutParams, and the cast would then fail.
        addView(progressBar)
        progressBar.setAnimation("home_refresh.json")
        (progressBar.layoutParams as LinearLayout.LayoutParams).apply {
            height = ResUtils.dp2pxInSize(17f)
            width = ResUtils.dp2pxInSize(17f)
        }

        textView = AppCompatTextView(context)
        // Same ordering as the spinner: the margin cast needs the params that addView assigns.
        addView(textView)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setTextColor(ResUtils.getColor(R.color.white))
        (textView.layoutParams as ViewGroup.MarginLayoutParams).setMarginStart(ResUtils.dp2pxInSize(8f))

        gravity = Gravity.CENTER
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        progressBar.playAnimation()
    }

    override fun onMoving(
            isDragging: Boolean,
            percent: Float,
            offset: Int,
            height: Int,
            maxDragHeight: Int
    ) {
        LogUtils.d("dev test", "offset = $offset, height = $height, fixedTranslation = $fixedTranslation")
        // Offset is only logged. The position depends on height alone, so a height of 150 and
        // fixedTranslation of 20 give translationY 170 for any drag distance.
        translationY = (height + fixedTranslation).toFloat()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Returns 0 as the finish duration, so the layout adds no hold time before closing. The
        // header instead hides itself through its own delayed runnable.
        return 0
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            // 下拉中，未达到刷新距离
            RefreshState.PullDownToRefresh -> {
                // Stays hidden while the user is still dragging, so nothing shows until a refresh
                // is released or running.
                visibility = GONE
            }
            // 超过距离，松手就会触发刷新
            RefreshState.ReleaseToRefresh -> {
                visibility = GONE
            }
            // 刷新时
            RefreshState.Refreshing -> {
                visibility = VISIBLE
                textView.setText(R.string.home_refresh_loading)
                progressBar.visibility = VISIBLE
            }
            // 松手后即将刷新
            RefreshState.RefreshReleased -> {
                visibility = VISIBLE
                textView.setText(R.string.home_refresh_loading)
                progressBar.visibility = VISIBLE
            }
            // 刷新完成，放手后
            RefreshState.RefreshFinish -> {
                textView.setText(R.string.home_refresh_done)
                progressBar.visibility = GONE
                // The 100 ms delay lets the done text show before the animation is cancelled and
                // the whole header hidden.
                postDelayed(Runnable {
                    progressBar.cancelAnimation()
                    visibility = GONE
                }, 100)
            }
            else -> {
                // Any other state, such as None, also hides the header.
                visibility = GONE
            }
        }
    }
}
