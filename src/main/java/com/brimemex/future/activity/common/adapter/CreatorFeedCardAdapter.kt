/*
 * Binds creator-view event cards on top of FeedCardAdapter, replacing the user header with a
 * creator header and rebuilding the bottom buttons. parseUserHeader decides whether the current
 * user published the item and stores that in checkPublisher. parseBottomButton then reads it to
 * pick publisher or registration status text, colours and actions. Clicks reach actionListener
 * only when it is a CreatorClickListener; otherwise they do nothing.
 */
package com.brimemex.future.activity.common.adapter

import android.view.View
import android.widget.ImageView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.widget.CardCreatorHeader
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.beanhelper.getCardActionBtnStyle
import com.brimemex.future.marble.common.beanhelper.getCardActionStr
import com.brimemex.future.marble.common.beanhelper.pubBottomLeftActions
import com.brimemex.future.marble.common.beanhelper.pubBottomRightAction
import com.brimemex.future.marble.common.beanhelper.pubStatusStr
import com.brimemex.future.marble.common.beanhelper.getPublisher
import com.brimemex.future.marble.common.beanhelper.regBottomLeftActions
import com.brimemex.future.marble.common.beanhelper.regBottomRightAction
import com.brimemex.future.marble.common.beanhelper.registrationStatusStr
import com.brimemex.future.marble.common.beanhelper.isPubStatusLightColor
import com.brimemex.future.marble.common.beanhelper.isRegistrationStatusLightColor
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager

class CreatorFeedCardAdapter : FeedCardAdapter {
    private val datas: List<EventItem>
    /**
     * This is shared by both overrides and overwritten per item, so parseBottomButton is right
     * only if parseUserHeader ran for the same item first.
     */
    private var checkPublisher: Boolean = false

    constructor(datas: List<EventItem>) : super(2, datas) {
        this.datas = datas
    }

    override fun parseUserHeader(holder: BaseViewHolder, item: EventItem) {
        holder.setGone(R.id.user_header, true)
        holder.setVisible(R.id.creator_header, true)
        val publisherInfo = item.getPublisher()
        // This is true only when a publisher exists and its id equals UserManager's userInfoNative
        // id; a null publisher counts as not the viewer.
        this.checkPublisher =
            null != publisherInfo && publisherInfo.id == UserManager.getInstance().userInfoNative.id
        // Merchant items (merchantId > 0) show siteName, falling back to the publisher name and
        // then to an empty string, and pass merchantId. Other items use the publisher name and id,
        // defaulting to an empty string and 0. Example: merchantId 7 with a null siteName shows
        // the publisher name with id 7.
        holder.getView<CardCreatorHeader>(R.id.creator_header).bindData(
            publisherInfo?.avatar ?: "",
            if (item.merchantId > 0) (item.siteName ?: (publisherInfo?.name ?: "")) else (publisherInfo?.name
                ?: ""),
            if (this.checkPublisher) item.pubStatusStr else item.registrationStatusStr,
            if (item.merchantId > 0) item.merchantId else (publisherInfo?.id ?: 0),
            if (this.checkPublisher) item.isPubStatusLightColor() else item.isRegistrationStatusLightColor(),
            item.merchantId > 0
        )
    }

    override fun parseBottomButton(holder: BaseViewHolder, item: EventItem) {
        addChildClickViewIds(R.id.btn_favor, R.id.btn_action)
        val rightBtnAction =
            if (this.checkPublisher) item.pubBottomRightAction else item.regBottomRightAction
        // Background and text colour come from two separate whens on bSt. A new style value needs
        // a case in both, or it falls to the red-stroke defaults.
        val bSt = getCardActionBtnStyle(rightBtnAction)
        val leftActions =
            if (this.checkPublisher) item.pubBottomLeftActions else item.regBottomLeftActions
        // btn_action_large is hidden on every bind, so only the compact button shows.
        holder.setVisible(R.id.btn_action, true)
        holder.setGone(R.id.btn_action_large, true)
        holder.setBackgroundResource(
            R.id.btn_action, when (bSt) {
                1 -> R.drawable.background_red_r20
                2 -> R.drawable.background_stroke_d8d8d8_r20
                else -> R.drawable.background_red_r20_stroke
            }
        );
        holder.setTextColor(
            R.id.btn_action,
            ResUtils.getColor(
                when (bSt) {
                    1 -> R.color.white
                    2 -> R.color.color_666666
                    else -> R.color.primary_red
                }
            )
        )
        holder.setText(R.id.btn_action, getCardActionStr(rightBtnAction))
        // The favor button is reused as a "more" menu and is hidden when there are no left
        // actions.
        if (leftActions.isEmpty()) {
            holder.setGone(R.id.btn_favor, true)
        } else {
            holder.setVisible(R.id.btn_favor, true)
        }
        holder.getView<ImageView>(R.id.btn_favor).let { btn ->
            btn.setImageResource(R.drawable.easeim_icon_more)
            btn.setBackgroundResource(R.drawable.background_stroke_gray_r18)
            // Listeners are reassigned on each bind so a recycled view captures this item and its
            // actions. The list is copied, so changes made by the receiver don't reach
            // leftActions.
            btn.setOnClickListener {
                if (actionListener != null && actionListener is CreatorClickListener) {
                    (actionListener as CreatorClickListener).showActions(btn, leftActions.toMutableList(), item)
                }
            }
        }
        holder.getView<View>(R.id.btn_action).setOnClickListener {
            if (actionListener != null && actionListener is CreatorClickListener) {
                (actionListener as CreatorClickListener).doAction(rightBtnAction, item)
            }
        }
    }
}
