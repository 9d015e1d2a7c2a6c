/*
 * Draws one guess option as a card with a title, a progress bar, a percentage label, a status icon
 * and a right-answer marker. Text and fill come from setTitle, setPercent and setPercentLabelText.
 * The caller then picks one style method for the option's state, and each style sets the title
 * colour, the icon, the label colour and visibility, the progress drawable and the marker
 * visibility. Every style except commonStyleNotVote aligns the title left with leftTitle.
 * commonStyleNotVote centres the title and resets the fill to 0 of 1, so a setPercent call made
 * before it is lost.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget.guess

import android.content.Context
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

class GuessItemView : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(R.layout.item_all_future_guess_card_item, true)

        // A freshly built view has no params yet, so this default makes it full width and wrap
        // height. The default holds only until a parent or inflater assigns its own params.
        if(layoutParams == null){
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

    fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setPercent(count: Int, total: Int) {
        // Max is set before progress because the bar clamps progress to the current max. For
        // example, count 150 and total 200 would clamp to 100 against the default max if the order
        // were reversed.
        findViewById<ProgressBar>(R.id.progress).max = total
        findViewById<ProgressBar>(R.id.progress).progress = count
    }

    fun setPercentLabelText(text: String) {
        // Text is shown as given; its colour and visibility are set only by the style methods.
        findViewById<TextView>(R.id.tv_agreeCount).text = text
    }

    /** 投票正确 且已投票*/
    fun votedRightStyle() {
        leftTitle()
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.color_2c9233))
        findViewById<ImageView>(R.id.iv_guess_status).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_guess_status).setImageResource(R.drawable.future_guess_right)
        findViewById<TextView>(R.id.tv_agreeCount).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_agreeCount).setTextColor(ResUtils.getColor(R.color.color_2c9233))
        // Only this style shows the right-answer marker; every other style hides it.
        findViewById<TextView>(R.id.right_answer).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress).progressDrawable =
            ResUtils.getDrawable(R.drawable.all_future_guess_vote_progress_right)
    }

    /** 投票正确但未投票*/
    fun rightStyleButNotVoted() {
        leftTitle()
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.color_2c9233))
        findViewById<ImageView>(R.id.iv_guess_status).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_guess_status).setImageResource(R.drawable.future_guess_right)
        findViewById<TextView>(R.id.tv_agreeCount).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_agreeCount).setTextColor(ResUtils.getColor(R.color.color_2c9233))
        findViewById<ProgressBar>(R.id.progress).progressDrawable =
            ResUtils.getDrawable(R.drawable.all_future_guess_vote_progress_right)
        // Same green look and right icon as votedRightStyle, but the right-answer marker stays
        // hidden because the user did not vote for this option.
        findViewById<TextView>(R.id.right_answer).visibility = View.GONE
    }

    /** 普通投票项且未投票*/
    fun commonStyleNotVote() {
        centerTitle()
        // Zero of one clears any fill left over from earlier data.
        setPercent(0, 1)
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.color_333333))
        findViewById<ImageView>(R.id.iv_guess_status).visibility = View.GONE
        // This is the only style that hides the percentage label.
        findViewById<TextView>(R.id.tv_agreeCount).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress).progressDrawable =
            ResUtils.getDrawable(R.drawable.all_future_guess_vote_progress)
        findViewById<TextView>(R.id.right_answer).visibility = View.GONE
    }


    /** 等待揭晓且用户没选择*/
    fun waitRevealAndNotSelected() {
        leftTitle()
        // Grey title and no icon. This differs from revealButNotRightSelection only in the label
        // colour resource.
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.color_666666))
        findViewById<ImageView>(R.id.iv_guess_status).visibility = View.GONE
        findViewById<TextView>(R.id.tv_agreeCount).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_agreeCount).setTextColor(ResUtils.getColor(R.color.color_999999))
        findViewById<ProgressBar>(R.id.progress).progressDrawable =
            ResUtils.getDrawable(R.drawable.all_future_guess_vote_progress)
        findViewById<TextView>(R.id.right_answer).visibility = View.GONE
    }

    /** 普通投票项 且已投票*/
    fun commonStyleVotedSelected() {
        leftTitle()
        // The selected colour and the voted progress drawable mark the user's own pending choice.
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.color_guess_selected))
        findViewById<ImageView>(R.id.iv_guess_status).visibility = View.GONE
        findViewById<TextView>(R.id.tv_agreeCount).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_agreeCount).setTextColor(ResUtils.getColor(R.color.color_guess_selected))
        findViewById<ProgressBar>(R.id.progress).progressDrawable =
            ResUtils.getDrawable(R.drawable.all_future_guess_vote_progress_voted)
        findViewById<TextView>(R.id.right_answer).visibility = View.GONE
    }

    /** 已揭晓且未正确选择*/
    fun revealButNotRightSelection() {
        leftTitle()
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.color_666666))
        findViewById<ImageView>(R.id.iv_guess_status).visibility = View.GONE
        findViewById<TextView>(R.id.tv_agreeCount).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_agreeCount).setTextColor(ResUtils.getColor(R.color.text_9))
        findViewById<ProgressBar>(R.id.progress).progressDrawable =
            ResUtils.getDrawable(R.drawable.all_future_guess_vote_progress)
        findViewById<TextView>(R.id.right_answer).visibility = View.GONE
    }

    fun votedErrorStyle() {
        leftTitle()
        // Red title and label with the wrong icon and the error drawable mark the user's incorrect
        // vote.
        findViewById<TextView>(R.id.tv_title).setTextColor(ResUtils.getColor(R.color.color_FF4555))
        findViewById<ImageView>(R.id.iv_guess_status).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_guess_status).setImageResource(R.drawable.future_guess_wrong)
        findViewById<TextView>(R.id.tv_agreeCount).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_agreeCount).setTextColor(ResUtils.getColor(R.color.color_FF4555))
        findViewById<ProgressBar>(R.id.progress).progressDrawable =
            ResUtils.getDrawable(R.drawable.all_future_guess_vote_progress_error)
        findViewById<TextView>(R.id.right_answer).visibility = View.GONE
    }

    private fun centerTitle() {
        // The layout params are changed in place. centerTitle and leftTitle each clear the other's
        // end constraint, so the title is never bound to both the parent end and the icon.
        val cl = findViewById<TextView>(R.id.tv_title).layoutParams as LayoutParams
        // With the end tied to the parent and a bias of 0.5, the title sits centred across the
        // card.
        cl.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        cl.endToStart = ConstraintLayout.LayoutParams.UNSET
        cl.horizontalBias = 0.5f
    }

    private fun leftTitle() {
        val cl = findViewById<TextView>(R.id.tv_title).layoutParams as LayoutParams
        cl.endToEnd = ConstraintLayout.LayoutParams.UNSET
        // With the end tied to the status icon's start and a bias of 0, the title hugs the start
        // side, next to the icon.
        cl.endToStart = R.id.iv_guess_status
        cl.horizontalBias = 0f
    }

}
