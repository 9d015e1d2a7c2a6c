/*
 * Fills the guess header layout from a VoteInfo. It shows the pool amount with thousands
 * separators, and builds a description in which parts of the result text are drawn in a highlight
 * colour. The description and the dash line are shown only when the user has participated and the
 * result text is non-empty.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget.guess

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import android.view.View
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteInfo
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import java.text.DecimalFormat

class GuessHeaderView : FrameLayout {
    /**
     * Holds the VoteInfo from the latest bindData call.
     */
    private var voteInfo: VoteInfo? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        // Every constructor funnels into this one, so the layout is inflated exactly once, before
        // bindData looks up any child view.
        inflate(R.layout.layout_guess_head, true)
    }


    @SuppressLint("SetTextI18n")
    fun bindData(voteInfo: VoteInfo) {
        this.voteInfo = voteInfo
        // The amount is grouped before it goes into the string resource; for example 1234567
        // becomes "1,234,567".
        findViewById<TextView>(R.id.tv_total_coin).text = ResUtils.getString(
            R.string.all_future_current_reward_pool_coins,
            DecimalFormat("#,###").format(voteInfo.amount)
        )
        voteInfo.result?.let {
            val text = it.text
            if(text.isNullOrEmpty()) return@let
            // Each range is cut from text as substring(startIndex, endIndex), so its bounds must
            // lie within text. For example, text "You won 500" with range 8..11 yields "500".
            val highlightIndexes: MutableList<String> = mutableListOf<String>().apply {
                it.highlightIndexes?.forEach { range ->
                    add(text.substring(range.startIndex, range.endIndex))
                }
            }
            findViewById<TextView>(R.id.tv_reward_desc).text =
                StringUtils.makeSpannableString(
                    text,
                    ResUtils.getColor(R.color.color_FF910F),
                    *highlightIndexes.toTypedArray()
                )
        }
        // Visibility is decided here, outside the let, so a null or empty result text still hides
        // the description and the line.
        findViewById<TextView>(R.id.tv_reward_desc).visibleOrGone(voteInfo.isHasParticipated && !voteInfo.result?.text.isNullOrEmpty())
        findViewById<View>(R.id.dash_line).visibleOrGone(voteInfo.isHasParticipated && !voteInfo.result?.text.isNullOrEmpty())
    }
}
