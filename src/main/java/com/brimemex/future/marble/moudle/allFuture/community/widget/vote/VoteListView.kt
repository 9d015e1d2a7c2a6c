/*
 * Shows a post's vote options as a vertical list with one VoteItemView row per GuessOption, and
 * lets a logged-in user pick one while voting is open. bindData stores the feed item and its
 * VoteInfo, gives the options to the adapter and precomputes preProgress. The single delegate
 * reads those fields when it binds each row, to choose the row's percent label and state. A click
 * either opens the item's action link or selects that option, reports its position and redraws.
 * bindData must run before any row is bound or clicked.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget.vote

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.setItemClickListener
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder
import com.bratelor.dls.marble.baseui.recyclerview.SimpleLinearColorItemDecoration
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.bean.GuessOption
import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteInfo
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class VoteListView : RecyclerView {
    private lateinit var voteInfo: VoteInfo
    /**
     * Holds the summed rounded-down percentages of every option except the last, so the last row
     * can show the remainder and the labels add up to 100.
     */
    private var preProgress = 0
    private lateinit var item: CommunityFeedItem
    /**
     * Receives the adapter position of the newly selected option, only after every click check
     * below passes.
     */
    var onSelectListener: ((Int) -> Unit)? = null
    /**
     * With no primary constructor, the initializers for delegate and adapter run after the super
     * call and before this body, so both are ready here.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0): super(context, attrs, defStyleAttr) {
        layoutManager = LinearLayoutManager(context)
        // The divider and the row delegate are registered only when ApplicationManager has a
        // context; otherwise the adapter is set with no delegate.
        if (ApplicationManager.getContext() != null) {
            addItemDecoration(
                SimpleLinearColorItemDecoration(
                    1,
                    1,
                    12f, 0f, 0f
                )
            )
            adapter.addAdapterDelegate(delegate)
        }
        setAdapter(adapter)
        setItemClickListener { position, _ ->
            if (voteInfo.isHasMoreOption) {
                SchemeHandler.getInstance().handleLink(item.action, true, 22)
                return@setItemClickListener
            }
            if (voteInfo.betStatus != 1 || voteInfo.endTimeLong <= System.currentTimeMillis()) { // 1 投票中
                return@setItemClickListener
            }
            if (!UserManager.getInstance().isLogin) {
                return@setItemClickListener
            }
            if (voteInfo.isHasParticipated) {
                return@setItemClickListener
            }
            // Exactly one option stays selected: the clicked one is set and every other is
            // cleared, so a later click moves the choice.
            voteInfo.options.forEachIndexed { index, guessOption ->
                guessOption.isSelectOption = index == position
            }
            onSelectListener?.invoke(position)
            adapter.notifyDataSetChanged()

        }
    }

    private val delegate: AdapterDelegate<List<GuessOption>> =
        object : AdapterDelegate<List<GuessOption>>() {
            // Every position uses this delegate, so every row is a VoteItemView.
            override fun isForViewType(items: List<GuessOption>, position: Int): Boolean {
                return true
            }

            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
                val view = VoteItemView(parent.context)
                return BaseViewHolder(view, parent.context)
            }

            override fun onBindViewHolder(
                items: List<GuessOption>, position: Int,
                holder: RecyclerView.ViewHolder, payloads: List<Any>
            ) {
                val bean = items[position]
                val voteItemView: VoteItemView = holder.itemView as VoteItemView
                voteItemView.setTitle(bean.optionSummary)
                voteItemView.setPercent(bean.headcount, voteInfo.headcount)
                // With more options pending, the last row becomes the "more" entry and skips the
                // label and state logic below.
                if (position == items.size - 1) {
                    if (voteInfo.isHasMoreOption) {
                        voteItemView.more()
                        return
                    } else {
                        // A last option with votes shows 100 minus preProgress, and one with no
                        // votes shows 0.
                        if (bean.headcount != 0) {
                            voteItemView.setPercentLabelText(
                                ResUtils.getString(
                                    R.string.percent,
                                    100 - preProgress
                                )
                            )
                        } else {
                            voteItemView.setPercentLabelText(ResUtils.getString(R.string.percent, 0))
                        }
                    }
                } else {
                    // Integer division rounds down, so 2 of 3 votes gives 66; a zero total gives 0
                    // instead of dividing by zero.
                    var percent = if (voteInfo.headcount == 0) 0 else bean.headcount * 100 / voteInfo.headcount
                    voteItemView.setPercentLabelText(
                        ResUtils.getString(
                            R.string.percent,
                            percent
                        )
                    )
                }

                // Status 4 renders as finished whether or not the user took part.
                if (voteInfo.betStatus == 4) {
                    // 是否已开奖(3:未中奖,4:已中奖)
                    voteItemView.voteFinished()
                } else {
                    if (!voteInfo.isHasParticipated) { // 没参与
                        if (voteInfo.betStatus == 3) {
                            voteItemView.voteFinished()
                        } else {
                            // When voting is still possible and the user has not voted, the bar is
                            // reset with zero counts before the selection state is applied.
                            voteItemView.setPercent(0, 0)
                            if (bean.isSelectOption) {
                                voteItemView.voting()
                            } else {// 从没参与
                                voteItemView.canVoteAndNeverVote()
                            }
                        }
                    } else {
                        // After participating, the row reflects only whether this option is the
                        // selected one; status 3 and other statuses render the same way.
                        if (voteInfo.betStatus == 3) {
                            if (bean.isSelectOption) {
                                voteItemView.votedAndSelectedThis()
                            } else {
                                voteItemView.votedNotSelectedThis()
                            }
                        } else {
                            if (bean.isSelectOption) {
                                voteItemView.votedAndSelectedThis()
                            } else {
                                voteItemView.votedNotSelectedThis()
                            }
                        }
                    }
                }

            }
        }

    private val adapter = SimpleDelegationAdapter<List<GuessOption>>()

    fun bindData(item: CommunityFeedItem) {
        // This is reset because the loop below only adds to it and the view can be rebound to
        // another item.
        preProgress = 0
        voteInfo = item.voteInfo
        this.item = item
        adapter.setItems(voteInfo.options)
        adapter.notifyDataSetChanged()
        // With no votes, or with more options pending, preProgress stays 0.
        if (voteInfo.headcount != 0) {
            if (!voteInfo.isHasMoreOption) {
                // sum of all but the last option's percentages; the last one shows the remainder
                for (i in 0 until voteInfo.options.size - 1) {
                    // For example, counts 5, 3 and 2 out of 10 add 50 and 30, so preProgress is 80
                    // and the last row shows 20.
                    preProgress += voteInfo.options[i].headcount * 100 / voteInfo.headcount
                }
            }
        }

    }
}
