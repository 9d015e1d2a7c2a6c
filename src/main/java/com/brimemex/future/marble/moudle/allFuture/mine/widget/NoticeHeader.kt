/*
 * A pull-to-refresh header for SmartRefreshLayout that shows a small grey spinner beside a status
 * text, and changes the text, colors and spinner visibility as the refresh state changes. Callers
 * pass the new-notice count through setNewNotice before the refresh finishes. At RefreshFinish, a
 * nonzero count turns the header blue with a count message and makes onFinish hold it open for
 * 1000 ms. A zero count shows a plain done message and lets the header close at once. onMoving
 * keeps the header centered in the gap the pull reveals.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class NoticeHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), RefreshHeader {

    /**
     * Invoked each time the state enters PullDownToRefresh, before the text is reset.
     */
    var onLoad: (() -> Unit)? = null
    val textView = AppCompatTextView(context)
    val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleSmall).apply {
        indeterminateTintList = ColorStateList.valueOf(0xffa9a9a9.toInt())
    }
    /**
     * Read at RefreshFinish and in onFinish, and it keeps its value across refreshes until
     * setNewNotice is called again.
     */
    private var newNotice = 0

    init {
        orientation = HORIZONTAL
        addView(progressBar)
        addView(textView)
        (textView.layoutParams as ViewGroup.MarginLayoutParams).marginStart = ResUtils.dp2pxInSize(8f)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setTextColor(0xff999999.toInt())
        gravity = Gravity.CENTER
        setBackgroundColor(ResUtils.getColor(R.color.color_f1f1f1))
    }

    fun setNewNotice(count: Int) {
        this.newNotice = count
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Scale

    override fun onStateChanged(
        refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState
    ) {
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                // Restoring the grey colors here undoes the blue look that a nonzero count applied
                // at the previous RefreshFinish.
                setBackgroundColor(ResUtils.getColor(R.color.color_f1f1f1))
                textView.setTextColor(0xff999999.toInt())
                onLoad?.invoke()
                textView.setText(R.string.refreshHeader_normal)
                progressBar.visibility = View.GONE
            }
            RefreshState.ReleaseToRefresh -> {
                textView.setText(R.string.refreshHeader_release)
                progressBar.visibility = View.GONE
            }
            RefreshState.Refreshing -> {
                textView.setText(R.string.loadMore_loading) // 加载中
                progressBar.visibility = View.VISIBLE
            }
            // Shows the same loading text and spinner as Refreshing, so the spinner appears as
            // soon as the user lets go.
            RefreshState.RefreshReleased -> {
                textView.setText(R.string.loadMore_loading) // 加载中
                progressBar.visibility = View.VISIBLE
            }
            RefreshState.RefreshFinish -> {
                // Any nonzero count, even a negative one, takes the highlighted branch.
                if (newNotice != 0) {
                    setBackgroundColor(ResUtils.getColor(R.color.color_3975f6))
                    textView.setTextColor(ResUtils.getColor(R.color.white))
                    val text = ResUtils.getString(R.string.all_future_notice_load, newNotice.toString())
                    textView.text = text
                } else {
                    textView.setText(R.string.refreshHeader_refreshDone)
                }
                progressBar.visibility = View.GONE
            }
            else -> {

            }
        }
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // Moves the header by half the drag offset minus half its own height, which centers it in
        // the revealed gap. For example, with a view height of 100, an offset of 100 gives a
        // translationY of 0 and an offset of 200 gives 50.
        translationY = 1f * offset / 2 - this.height / 2f
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    /**
     * The return value is the delay in milliseconds before the layout collapses the header, so the
     * new-notice message stays visible for one second.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return if (newNotice == 0) {
            0
        } else {
            1000
        }
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }
}
