/*
 * Shows one vote option row with a title, a progress bar, a count label and an icon. setTitle,
 * setPercent and setPercentLabelText fill in the content. more, canVoteAndNeverVote, voting,
 * votedAndSelectedThis and voteFinished each restyle the same child views for one state. Each
 * state method changes only some properties, so a reused row keeps whatever earlier calls set for
 * the rest; for example, only more sets the title text.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget.vote

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.brimemex.future.marble.R

class VoteItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {


    init {
        // Every method below finds the child views of this layout again with findViewById on each
        // call.
        inflate(R.layout.item_all_future_vote_card_item, true)
        // Attributes are null only when the view is built in code, so the view then defaults to full width,
        // wrapped height and a white background.
        if (attrs == null) {
            setBackgroundColor(Color.WHITE)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    /**
     * Sets max before progress because ProgressBar clamps progress to the current max: with an old
     * max of 10, a total of 50 and a count of 30, setting progress first would leave it at 10.
     */
    fun setPercent(count: Int, total: Int) {
        findViewById<ProgressBar>(R.id.progress).max = total
        findViewById<ProgressBar>(R.id.progress).progress = count
    }

    fun setPercentLabelText(text: String) {
        findViewById<TextView>(R.id.tv_agreeCount).text = text
    }

    /**
     * Replaces the title with the more-options string, shows the more icon and hides the count
     * label.
     */
    fun more() {
        findViewById<TextView>(R.id.tv_title).text = ResUtils.getString(R.string.all_future_look_more_options)
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.text_3))
        findViewById<ImageView>(R.id.iv_vote_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_vote_icon).setImageResource(R.drawable.icon_more_right_center)
        findViewById<TextView>(R.id.tv_agreeCount).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress).progressDrawable = ResUtils.getDrawable(R.drawable.all_future_guess_vote_progress)
    }

    /**
     * Shows the unchecked checkbox icon and hides the count label.
     */
    fun canVoteAndNeverVote() {
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.text_3))
        findViewById<ImageView>(R.id.iv_vote_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_vote_icon).setImageResource(R.drawable.future_checkbox_unchecked)
        findViewById<TextView>(R.id.tv_agreeCount).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress).progressDrawable = ResUtils.getDrawable(R.drawable.all_future_guess_vote_progress)
    }

    /**
     * Same layout as canVoteAndNeverVote, but with the color_3975f6 title, the checked icon and
     * the progress drawable that votedAndSelectedThis also uses.
     */
    fun voting() {
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.color_3975f6))
        findViewById<ImageView>(R.id.iv_vote_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_vote_icon).setImageResource(R.drawable.all_future_remind_icon_checked)
        findViewById<TextView>(R.id.tv_agreeCount).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress).progressDrawable = ResUtils.getDrawable(R.drawable.all_future_guess_vote_progress_right)
    }

    fun votedAndSelectedThis() {
        //已投票并且选中了这个选项
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.color_3975f6))//选中
        // Hides the icon without changing its image.
        findViewById<ImageView>(R.id.iv_vote_icon).visibility = View.GONE
        findViewById<TextView>(R.id.tv_agreeCount).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress).progressDrawable = ResUtils.getDrawable(R.drawable.all_future_guess_vote_progress_right)

    }

    fun votedNotSelectedThis() {
        //已投票但是没有投给这个选项
        voteFinished()
    }

    /**
     * Uses the text_9 title colour, hides the icon, shows the count label and sets the plain
     * progress drawable.
     */
    fun voteFinished() {
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.text_9))
        findViewById<ImageView>(R.id.iv_vote_icon).visibility = View.GONE
        findViewById<TextView>(R.id.tv_agreeCount).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress).progressDrawable = ResUtils.getDrawable(R.drawable.all_future_guess_vote_progress)

    }

}
