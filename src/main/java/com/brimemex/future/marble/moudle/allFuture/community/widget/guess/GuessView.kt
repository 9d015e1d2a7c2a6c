/*
 * Fills the header of a guess poll card: the status text, a countdown highlighted in color while
 * betting is open, and the participant count. The option list is handed to GuessListView. bindData
 * fills all views from a feed item, after which notifyTimeLeft can be called repeatedly to refresh
 * only the countdown. notifyTimeLeft does nothing before the first bind or once the poll is no
 * longer open.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget.guess

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import java.text.DecimalFormat

class GuessView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var item: CommunityFeedItem
    /**
     * Last countdown string computed; readable from outside but set only in this class, and left
     * unchanged while the poll is not open.
     */
    var timeLeft = ""
        private set

    init {
        inflate(this, R.layout.layout_all_future_guess, true)
    }

    fun notifyTimeLeft() {
        if (!this::item.isInitialized) {
            return
        }
        val voteInfo = item.voteInfo
        if (voteInfo.endTimeLong > System.currentTimeMillis() && item.voteInfo.betStatus == 1) {
            timeLeft = TimeUtils.getCountDownTime(voteInfo.endTime)
            val allString = "${item.voteInfo.statusText}$timeLeft"
            // Skips rewriting the TextView when the visible text already matches; only the
            // characters are compared, since the span's color is not part of toString.
            if (allString == findViewById<TextView>(R.id.tv_days_to_over).text.toString()) {
                return
            }
            // Only the timeLeft part of the combined string gets the color_FF4555 color.
            findViewById<TextView>(R.id.tv_days_to_over).text = StringUtils.makeSpannableString(allString, timeLeft, ResUtils.getColor(R.color.color_FF4555))
        }
    }

    fun bindData(item: CommunityFeedItem) {
        val voteInfo = item.voteInfo
        this.item = item
        findViewById<GuessListView>(R.id.rv_guess_list).bindData(item)
        findViewById<TextView>(R.id.tv_reward).setTextColor(ResUtils.getColor(R.color.text_6))
        // Plain status text first; the countdown below replaces it only while betStatus is 1 and
        // endTimeLong is still ahead.
        findViewById<TextView>(R.id.tv_days_to_over).text = item.voteInfo.statusText
        if (voteInfo.betStatus != 4) {

            if (voteInfo.endTimeLong > System.currentTimeMillis() && item.voteInfo.betStatus == 1) {
                timeLeft = TimeUtils.getCountDownTime(voteInfo.endTime)
                val allString = "${item.voteInfo.statusText}$timeLeft"
                findViewById<TextView>(R.id.tv_days_to_over).text = StringUtils.makeSpannableString(allString, timeLeft, ResUtils.getColor(R.color.color_FF4555))
            } else if (voteInfo.betStatus == 2) {
            } else if (voteInfo.betStatus == 3) {
            }
        }
        findViewById<TextView>(R.id.tv_reward).visibility = View.GONE
        // The #,### pattern groups thousands, so a headcount of 12345 shows as 12,345 inside the
        // game_participate_in string.
        findViewById<TextView>(R.id.tv_join_count).text = ResUtils.getString(R.string.game_participate_in, DecimalFormat("#,###").format(voteInfo.headcount))
    }

}
