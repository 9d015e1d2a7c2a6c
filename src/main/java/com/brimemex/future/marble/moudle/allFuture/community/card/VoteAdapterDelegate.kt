/*
 * Displays vote cards in a community feed list and keeps their countdown or closed state current.
 * isForViewType accepts an item only if it is a CommunityFeedItem with vote info and a vote social
 * type, so the bind step can cast it without checking. Binding fills the title and summary, hides
 * either one when it is empty, and then passes the item and the constructor's vote callback to
 * VoteView. When updateTime is called, VoteHolder either refreshes the remaining time or closes an
 * expired open vote and binds it again.
 */
package com.brimemex.future.marble.moudle.allFuture.community.card

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.ICommunityItem
import com.brimemex.future.marble.moudle.allFuture.community.widget.vote.VoteView

class VoteAdapterDelegate(
    private var onVoteListener: (item: CommunityFeedItem, position: Int) -> Unit,
) : AdapterDelegate<List<ICommunityItem>>() {

    override fun isForViewType(items: List<ICommunityItem>, position: Int): Boolean {
        val item = items[position]
        // The comparison ignores case, so "Vote" also matches. A null socialType returns false and
        // does not throw.
        return item is CommunityFeedItem && item.voteInfo != null && "vote".equals(item.socialType, true)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VoteHolder(parent.inflate(R.layout.card_all_future_community_vote, false))
    }

    override fun onBindViewHolder(
        items: List<ICommunityItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        // The cast cannot fail here because isForViewType sends only CommunityFeedItem entries to
        // this delegate.
        items[position].let { item ->
            item as CommunityFeedItem
            holder.itemView.findViewById<TextView>(R.id.tv_title).apply {
                visibleOrGone(!item.title.isNullOrEmpty())
                text = item.title
            }
            holder.itemView.findViewById<TextView>(R.id.tv_sub_title).apply {
                visibleOrGone(!item.summary.isNullOrEmpty())
                // A null summary becomes empty text, so a recycled view never keeps the summary
                // from an earlier item.
                text = item.summary ?: ""
            }
            holder.itemView.findViewById<VoteView>(R.id.voteView).apply {
                bindData(item)
            }
            holder.itemView.findViewById<VoteView>(R.id.voteView).apply {
                // The callback is set again on every bind, so a recycled VoteView reports votes
                // through this delegate's current listener.
                onVoteListener = this@VoteAdapterDelegate.onVoteListener
            }
        }
    }

    class VoteHolder(view: View) : BaseViewHolder(view), IUpdateTime {
        override fun updateTime(
            holder: RecyclerView.ViewHolder,
            item: CommunityFeedItem
        ) {
            with(holder) {
                // Only status 1 is handled; every other status is left as it is. For example, if
                // endTimeLong is 1000 ms in the past, the status becomes 2 and the card is bound
                // again; if it is still in the future, only the time label is refreshed.
                if (item.voteInfo!!.betStatus == 1) {
                    if (item.voteInfo!!.endTimeLong <= System.currentTimeMillis()) {
                        // This changes the shared item in place, so later binds of the same item
                        // also show the closed state.
                        item.voteInfo!!.betStatus = 2
                        itemView.findViewById<VoteView>(R.id.voteView).apply {
                            bindData(item)
                        }
                    } else {
                        itemView.findViewById<VoteView>(R.id.voteView).apply {
                            notifyTimeLeft()
                        }
                    }
                }
            }
        }
    }
}
