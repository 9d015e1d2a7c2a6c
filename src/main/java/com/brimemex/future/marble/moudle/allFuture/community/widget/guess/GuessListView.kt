/*
 * Shows the options of one guess poll as a vertical list, one GuessItemView per option, and styles
 * each row by the poll's betStatus and by whether the user has voted. bindData stores the feed
 * item and its VoteInfo, hands the options to the adapter, then computes preProgress, the
 * rounded-down percentage total of every option except the last, which the binder reads when the
 * last row is bound. A tap opens GuessSelectActivity only while betting is open, the user is
 * logged in and has not yet voted. bindData must run before any row is bound or tapped, since
 * voteInfo and item are lateinit.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget.guess

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.setItemClickListener
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.bean.GuessOption
import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteInfo
import com.brimemex.future.marble.moudle.allFuture.common.h5.GuessSelectActivity
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager

class GuessListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Sum of the floored percentages of all options before the last; reset and refilled by
     * bindData on every bind.
     */
    private var preProgress : Int = 0

    /**
     * Single delegate for every row: isForViewType always returns true, so all options share this
     * view type.
     */
    private val delegate = object : AdapterDelegate<List<GuessOption>>() {
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return BaseViewHolder(GuessItemView(parent.context), parent.context)
        }

        override fun onBindViewHolder(items: List<GuessOption>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
            val bean = items[position]
            val view = (holder.itemView as GuessItemView)
            view.setTitle(bean.optionSummary)
            // The bar gets raw counts, this option's headcount and the poll total, not a
            // percentage.
            view.setPercent(bean.headcount, voteInfo.headcount)

            // The last option takes the remainder so that all percentages add up to 100
            if (position == items.size - 1) {
                // Example: headcounts 1, 1, 1 with total 3 give the first two rows 33 each, so
                // preProgress is 66 and the last row shows 34 instead of 33. A last option with no
                // votes shows 0 whatever the others add up to.
                val percent = if (bean.headcount == 0) ResUtils.getString(R.string.percent, 0) else ResUtils.getString(R.string.percent, 100 - preProgress)
                view.setPercentLabelText(percent)

            } else {
                // Integer division floors the percentage; a zero total shows 0 instead of dividing
                // by zero.
                val percent = ResUtils.getString(R.string.percent, if (voteInfo.headcount == 0) 0 else (bean.headcount * 100 / voteInfo.headcount))
                view.setPercentLabelText(percent)
            }

            voteInfo.options

            // betStatus 4 shows every row in the plain revealed style and skips all participation
            // checks.
            if (voteInfo.betStatus == 4) {
                view.revealButNotRightSelection()
                return
            }
            // For a voter, status 3 tells apart the four combinations of right and selected; any
            // other status only highlights the user's own choice.
            if (item.voteInfo.isHasParticipated) {
                when (voteInfo.betStatus) {
                    3 -> {
                        if (bean.isRightOption && bean.isSelectOption) {
                            view.votedRightStyle()
                        } else if (bean.isRightOption) {
                            view.rightStyleButNotVoted()
                        } else if (bean.isSelectOption) {
                            view.votedErrorStyle()
                        } else {
                            view.revealButNotRightSelection()
                        }
                    }
                    else -> {
                        if (bean.isSelectOption) {
                            view.commonStyleVotedSelected()
                        } else {
                            view.revealButNotRightSelection()
                        }
                    }
                }

            } else {
                // Without a vote, 3 marks the right option, 2 shows every row as waiting for the
                // reveal and 1 shows the open, votable style; other status values set no style
                // here.
                when (voteInfo.betStatus) {
                    3 -> {
                        if (bean.isRightOption) {
                            view.rightStyleButNotVoted()
                        } else {
                            view.revealButNotRightSelection()
                        }
                    }
                    2 -> {
                        view.waitRevealAndNotSelected()
                    }
                    1 -> {
                        view.commonStyleNotVote()
                    }
                }
            }
        }

        override fun isForViewType(items: List<GuessOption>, position: Int): Boolean {
            return true
        }
    }

    private val adapter = SimpleDelegationAdapter<List<GuessOption>>()
    private lateinit var voteInfo: VoteInfo
    private lateinit var item: CommunityFeedItem
    /**
     * The delegate is registered only when ApplicationManager.getContext() returns non-null;
     * otherwise the adapter has no delegate for its rows.
     */
    init {
        layoutManager = LinearLayoutManager(context)
        if (ApplicationManager.getContext() != null) {
            adapter.apply {
                addAdapterDelegate(delegate)
            }
        }

        setAdapter(adapter)
        // A tap counts only while betStatus is 1 and endTimeLong is still in the future. A
        // logged-out user gets no feedback, a user who has already voted gets a toast, and anyone
        // else is sent to GuessSelectActivity with the tapped position and a report action is
        // logged.
        this.setItemClickListener { position, _ ->
            if (voteInfo.betStatus == 1 && voteInfo.endTimeLong > System.currentTimeMillis()) {
                if (!UserManager.getInstance().isLogin) {
                    return@setItemClickListener
                }
                if (voteInfo.isHasParticipated) {
                    AHToastUtils.showToast(R.string.all_Future_guess_has_bet_tips)
                } else {
                    // The view's context must implement ActivityStarter, or this cast throws.
                    GuessSelectActivity.actionStart(context as ActivityStarter, item, position)
                    Report.addAction("allguess", "optionclick", KV("guessID", item.id.toString()), KV("option", voteInfo.options[position].optionSummary))
                }
            } else {
                AHToastUtils.showToast(R.string.all_Future_guess_bet_finish)
            }
        }
    }

    /**
     * Refreshes the list for a new feed item; preProgress is reset first so the sum from an
     * earlier item does not carry over.
     */
    fun bindData(
        item: CommunityFeedItem
    ) {
        preProgress = 0
        this.voteInfo = item.voteInfo
        this.item = item
        adapter.items = voteInfo.options
        // Rows are rebound on a later layout pass, so the preProgress loop below is finished
        // before the last row reads it.
        adapter.notifyDataSetChanged()
        // A zero total would divide by zero in the loop, so preProgress is left at 0.
        if (voteInfo.headcount == 0) {
            return
        }
        // Sum of the rounded-down percentages of all options except the last
        for (i in 0..(voteInfo.options.size - 2)) {
            preProgress += (voteInfo.options[i].headcount * 100) / voteInfo.headcount
        }

    }

}
