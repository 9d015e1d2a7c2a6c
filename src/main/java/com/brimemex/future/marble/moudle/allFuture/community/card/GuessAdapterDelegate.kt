/*
 * Shows feed items that carry vote data and a socialType of "guess" as guess cards. isForViewType
 * selects them, onCreateViewHolder inflates the layout into a GuessHolder, and onBindViewHolder
 * has two paths. With payloads, it only refreshes the footer counts. Without payloads, it does a
 * full bind of the header, the title with status icons, the summary, the guess view and the
 * footer. GuessHolder also implements IUpdateTime. When an open bet's end time passes, it changes
 * the shared voteInfo in place, and later full binds read that changed state.
 */
package com.brimemex.future.marble.moudle.allFuture.community.card

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.labeltext.CenterSpaceImageSpan
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.ICommunityItem
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView
import com.brimemex.future.marble.moudle.allFuture.community.widget.cardfooter.CardFooterView
import com.brimemex.future.marble.moudle.allFuture.community.widget.guess.GuessHeaderView
import com.brimemex.future.marble.moudle.allFuture.community.widget.guess.GuessView

class GuessAdapterDelegate : AdapterDelegate<List<ICommunityItem>>() {
    /**
     * Claims a position only for a CommunityFeedItem whose voteInfo is non-null and whose
     * socialType equals "guess" in any letter case. Every other item returns false, so another
     * delegate can handle it.
     */
    override fun isForViewType(items: List<ICommunityItem>, position: Int): Boolean {
        val item = items[position]
        return if (item is CommunityFeedItem) {
            item.voteInfo != null && "guess".equals(item.socialType, ignoreCase = true)
        } else {
            false
        }
    }

    /**
     * Every holder created here is a GuessHolder, so each guess card can also receive IUpdateTime
     * ticks.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.card_all_future_community_guess, false)
        return GuessHolder(view)

    }

    override fun onBindViewHolder(
        items: List<ICommunityItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The cast depends on isForViewType having accepted this position, and it only accepts
        // CommunityFeedItem.
        val item = items[position] as CommunityFeedItem

        //点赞等触发,只更新CardFooterView
        if (payloads.isNotEmpty()) {
            // Only a payload equal to 1 rebinds the footer counts. Other payload values are
            // ignored, and nothing else on the card is touched.
            payloads.forEach {
                if (it == 1) {
                    //更新点赞分享评论数量
                    holder.itemView.findViewById<CardFooterView>(R.id.cardFooterView).bindData(item)
                }
            }
        } else {
            // voteInfo is used without a null check because isForViewType only accepts items where
            // it is non-null.
            val voteInfo = item.voteInfo
            //更新headerView
            holder.itemView.findViewById<GuessHeaderView>(R.id.guessHeaderView).bindData(
                voteInfo
            )
            // The title is hidden when it is null or empty, but its spans are still built below.
            holder.itemView.findViewById<TextView>(R.id.tv_title)
                .visibleOrGone(!item.title.isNullOrEmpty())
            val str = SpannableStringBuilder(item.title ?: "")
            // Chooses the status icon. betStatus 1 with an end time still in the future uses
            // icon_touzhuzhong. betStatus 2 uses icon_daijiexiao whatever the time. Anything else,
            // such as betStatus 1 after the end time or betStatus 3, uses icon_yijieshu.
            val imageSpan =
                if (voteInfo.endTimeLong > System.currentTimeMillis() && voteInfo.betStatus == 1) {
                    CenterSpaceImageSpan(
                        holder.itemView.context,
                        ResUtils.getBitmap(R.drawable.icon_touzhuzhong),
                        DynamicDrawableSpan.ALIGN_BOTTOM,
                        ResUtils.dp2pxInOffset(6f)
                    )
                } else if (voteInfo.betStatus == 2) {
                    CenterSpaceImageSpan(
                        holder.itemView.context,
                        ResUtils.getBitmap(R.drawable.icon_daijiexiao),
                        DynamicDrawableSpan.ALIGN_BOTTOM,
                        ResUtils.dp2pxInOffset(6f)
                    )
                } else {
                    CenterSpaceImageSpan(
                        holder.itemView.context,
                        ResUtils.getBitmap(R.drawable.icon_yijieshu),
                        DynamicDrawableSpan.ALIGN_BOTTOM,
                        ResUtils.dp2pxInOffset(6f)
                    )
                }
            // A space at index 0 is the placeholder character that the image span draws over. For
            // the title "Abc", the text becomes " Abc" with the icon on the range 0 to 1.
            str.insert(0, " ")
            str.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // For participants, a second placeholder is inserted at index 0, giving "  Abc", and
            // the participation icon is set on the new first character.
            if (voteInfo.isHasParticipated) {
                str.insert(0, " ")
                // The checks run in order. betStatus 1 picks icon_yicanyu before isSuccess is
                // looked at. Otherwise a success picks icon_caizhong, and then betStatus 3 without
                // success picks icon_weizhong.
                val imageSpan2 = if (voteInfo.betStatus == 1) {
                    CenterSpaceImageSpan(
                        holder.itemView.context,
                        ResUtils.getBitmap(R.drawable.icon_yicanyu),
                        DynamicDrawableSpan.ALIGN_BOTTOM,
                        ResUtils.dp2pxInOffset(6f)
                    )
                } else if (voteInfo.isSuccess) {
                    CenterSpaceImageSpan(
                        holder.itemView.context,
                        ResUtils.getBitmap(R.drawable.icon_caizhong),
                        DynamicDrawableSpan.ALIGN_BOTTOM,
                        ResUtils.dp2pxInOffset(6f)
                    )
                } else if (voteInfo.betStatus == 3 && !voteInfo.isSuccess) {
                    CenterSpaceImageSpan(
                        holder.itemView.context,
                        ResUtils.getBitmap(R.drawable.icon_weizhong),
                        DynamicDrawableSpan.ALIGN_BOTTOM,
                        ResUtils.dp2pxInOffset(6f)
                    )
                } else {

                }
                str.setSpan(imageSpan2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = str
            //更新cardContent
            holder.itemView.findViewById<CardContentView>(R.id.cardContentView)
                .visibleOrGone(!item.summary.isNullOrEmpty())
            holder.itemView.findViewById<CardContentView>(R.id.cardContentView)
                .setText(item.summary ?: "")

            // The guess view and the footer receive the whole item, not just voteInfo.
            holder.itemView.findViewById<GuessView>(R.id.guessView).bindData(item)
            //更新cardFooter，点赞分享评论数量
            holder.itemView.findViewById<CardFooterView>(R.id.cardFooterView).bindData(item)

            holder.itemView.setOnClickListener {
            }
        }
    }

    /**
     * Through IUpdateTime, a caller can refresh this card's countdown without a full rebind.
     */
    class GuessHolder(view: View) : BaseViewHolder(view), IUpdateTime {
        override fun updateTime(holder: RecyclerView.ViewHolder, item: CommunityFeedItem) {
            // Only open bets with betStatus 1 react to a tick. Every other status is left
            // untouched.
            if (item.voteInfo.betStatus == 1) {
                // Reaching the end time changes the item itself to betStatus 2 with the
                // pending-reveal text. A later onBindViewHolder then picks the betStatus 2 icon,
                // and further ticks skip the item. The title spans are not rebuilt here.
                if (item.voteInfo.endTimeLong <= System.currentTimeMillis()) {
                    item.voteInfo.betStatus = 2
                    item.voteInfo.statusText =
                        ResUtils.getString(R.string.all_future_vote_finish_and_to_be_revealed)
                    holder.itemView.findViewById<GuessHeaderView>(R.id.guessHeaderView).bindData(
                        item.voteInfo
                    )
                    holder.itemView.findViewById<GuessView>(R.id.guessView).bindData(item)
                } else {
                    // While time remains, only the countdown in GuessView is refreshed.
                    holder.itemView.findViewById<GuessView>(R.id.guessView).notifyTimeLeft()
                }
            }
        }

    }
}
