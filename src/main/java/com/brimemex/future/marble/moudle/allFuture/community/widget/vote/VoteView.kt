/*
 * Shows a vote card for a community feed item. Construction inflates the layout. bindData then
 * fills the option list, the deadline text, the participant count and the vote button's label and
 * tint from the item's voteInfo. Picking an option restyles the button, and clicking the button
 * passes the picked index to onVoteListener only while voting is open. notifyTimeLeft can be
 * called repeatedly to refresh the countdown, and it does nothing until bindData has stored an
 * item.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget.vote

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.AHcommon.setBackgroundTintColor
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem

import java.text.DecimalFormat

class VoteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Set only by bindData, so notifyTimeLeft checks isInitialized before reading it.
     */
    private lateinit var item: CommunityFeedItem
    fun bindData(item: CommunityFeedItem) {
        this.item = item
        val guess = item.voteInfo
        val voteListView = findViewById<VoteListView>(R.id.rv_vote_list)
        voteListView.bindData(item)
        // Runs later, when the user picks an option: it replaces the faded tint set below with the
        // full-strength colour and the poll label.
        voteListView.onSelectListener = {

            findViewById<TextView>(R.id.tv_voteButton).text = ResUtils.getString(R.string.poll)
            findViewById<TextView>(R.id.tv_voteButton)
                .setBackgroundTintColor(
                    ResUtils.getColor(
                        R.color.color_3975f6
                    )
                )
        }
        // With betStatus 4 only the deadline text changes, and the button keeps whatever label and
        // tint it already had.
        if (guess.betStatus == 4) {
            findViewById<TextView>(R.id.tv_days_to_over).text =
                ResUtils.getString(R.string.all_future_guess_invalid)
        } else {
            when {
                // Voting counts as open only when the end time is still ahead and betStatus is 1.
                // Any other status falls to the finished branch, even if time remains.
                guess.endTimeLong > System.currentTimeMillis() && guess.betStatus == 1 -> {
                    val countDownTime = TimeUtils.getCountDownTime(guess.endTime)
                    findViewById<TextView>(R.id.tv_days_to_over).text =
                        ResUtils.getString(R.string.all_future_guess_time_to_over, countDownTime)
                    if (guess.isHasParticipated) {
                        findViewById<TextView>(R.id.tv_voteButton).text =
                            ResUtils.getString(R.string.all_Future_has_voted)
                        findViewById<TextView>(R.id.tv_voteButton)
                            .setBackgroundTintColor(
                                ResUtils.getColor(
                                    R.color.color_3975f6_30
                                )
                            )
                    } else {
                        findViewById<TextView>(R.id.tv_voteButton).text =
                            ResUtils.getString(R.string.poll)
                        findViewById<TextView>(R.id.tv_voteButton).setBackgroundTintColor(
                            ResUtils.getColor(
                                R.color.color_3975f6_30
                            )
                        )
                    }
                }
                else -> {
                    if (guess.isHasParticipated) {
                        findViewById<TextView>(R.id.tv_voteButton).text =
                            ResUtils.getString(R.string.all_Future_has_voted)

                    } else {
                        findViewById<TextView>(R.id.tv_voteButton).text =
                            ResUtils.getString(R.string.game_was_finish)
                    }
                    findViewById<TextView>(R.id.tv_voteButton).setBackgroundTintColor(
                        ResUtils.getColor(
                            R.color.color_3975f6_30
                        )
                    )
                    findViewById<TextView>(R.id.tv_days_to_over).text =
                        ResUtils.getString(R.string.game_was_finish)
                }
            }
        }
        // The "#,###" pattern groups thousands, so a headcount of 12345 shows as 12,345 with the
        // default locale's separator.
        findViewById<TextView>(R.id.tv_join_count).text = ResUtils.getString(
            R.string.game_participate_in,
            DecimalFormat("#,###").format(guess.headcount)
        )
        // Rebinding replaces this listener. The click re-checks the end time and participation
        // against the current clock, but not betStatus. indexOfFirst returns -1 when no option is
        // selected, which blocks the callback.
        findViewById<TextView>(R.id.tv_voteButton).setOnClickListener {
            val selectIndex = guess.options.indexOfFirst { it.isSelectOption }
            if (guess.endTimeLong > System.currentTimeMillis() && !guess.isHasParticipated && selectIndex >= 0) {
                onVoteListener?.invoke(item, selectIndex)
            }
        }
    }

    var onVoteListener: ((entity: CommunityFeedItem, selectIndex: Int) -> Unit)? = null
    /**
     * Refreshes the countdown only for a bound, open vote. If the vote has ended, the last text
     * stays as it was.
     */
    fun notifyTimeLeft() {
        if (::item.isInitialized && item.voteInfo.endTimeLong > System.currentTimeMillis() && item.voteInfo.betStatus == 1) {
            val countDownTime = TimeUtils.getCountDownTime(item.voteInfo.endTime)
            val string = ResUtils.getString(R.string.all_future_guess_time_to_over, countDownTime)
            // toString drops the colour span, so an unchanged countdown returns early and the span
            // is not rebuilt.
            if (string == findViewById<TextView>(R.id.tv_days_to_over).text.toString()) {
                return
            }
            findViewById<TextView>(R.id.tv_days_to_over).text =
                StringUtils.makeSpannableString(
                    string,
                    countDownTime,
                    ResUtils.getColor(R.color.color_FF4555)
                )
        }
    }

    init {
        // The layout must exist before bindData, whose findViewById lookups search this view's
        // children.
        inflate(R.layout.layout_all_future_vote, true)
    }
}
