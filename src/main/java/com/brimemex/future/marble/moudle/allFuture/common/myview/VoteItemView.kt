/*
 * Shows one vote option inflated from item_vote: a title, an agree count with a progress bar, and
 * a praise icon whose clicks are passed to the caller's listener through agreeClick. select and
 * unSelect switch the title colour, count colour, icon and progress drawables between highlighted
 * and plain styles. They also record the choice in select, which only these two methods can
 * change. The view never toggles itself on click, so the caller decides when to call them.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.brimemex.future.marble.R

class VoteItemView : ConstraintLayout {

    /**
     * Holds the result of the last call to select or unSelect, and is false before either is
     * called.
     */
    var select = false
        private set

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(R.layout.item_vote, true)
        // A view built in code has no params yet, so it gets full width and wrap-content height.
        // addView without explicit params then keeps these.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setAgreeCount(count: Int, total: Int) {
        findViewById<TextView>(R.id.tv_agreeCount).text = count.toString()
        findViewById<ProgressBar>(R.id.progress).max = 100
        findViewById<ProgressBar>(R.id.progress).progress = 50
    }

    fun select() {
        select = true
        // The highlighted style clears the bar's background, and unSelect restores a rounded
        // background resource. Each method also swaps the progress drawable, so the two styles
        // must be changed together.
        findViewById<ProgressBar>(R.id.progress).background = null
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.color_3975f6))
        findViewById<ImageView>(R.id.iv_praise).setImageResource(R.drawable.icon_praise_agree_high_light)
        findViewById<TextView>(R.id.tv_agreeCount).setTextColor(ResUtils.getColor(R.color.color_3975f6))
        findViewById<ProgressBar>(R.id.progress)
            .progressDrawable= ResUtils.getDrawable(R.drawable.game_vote_progress_focus)
    }

    fun unSelect() {
        select = false
        findViewById<ProgressBar>(R.id.progress)
            .setBackgroundResource(R.drawable.shape_left_right_round_fafafa)
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.color_393939))
        findViewById<ImageView>(R.id.iv_praise).setImageResource(R.drawable.icon_praise_agree)
        findViewById<TextView>(R.id.tv_agreeCount).setTextColor(ResUtils.getColor(R.color.text_9))
        findViewById<ProgressBar>(R.id.progress)
            .progressDrawable= ResUtils.getDrawable(R.drawable.game_vote_progress)

    }

    fun agreeClick(clickListener: OnClickListener?) {
        // Passing null clears the handler on the praise icon.
        findViewById<ImageView>(R.id.iv_praise).setOnClickListener(clickListener)
    }
}
