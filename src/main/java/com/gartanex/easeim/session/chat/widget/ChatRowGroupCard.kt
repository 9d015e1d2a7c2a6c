/*
 * Renders a custom "groupCard" chat message as a card showing the group name and a cluster of
 * member avatars. The sent or received layout is inflated first, and onFindViewById stores the
 * title view and the ChatHeaderView. onSetUpView parses the JSON under the messageKey param into
 * CustomData, sets the title, and passes the avatar list to the header view. The size and spacing
 * it passes along depend on how many avatars there are.
 */
package com.gartanex.easeim.session.chat.widget

import android.content.Context
import android.widget.TextView

import com.gartanex.easeim.R
import com.gartanex.easeim.common.widget.ChatHeaderView
import com.gartanex.easeim.session.chat.bean.CustomData
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.brimemex.google.gson.Gson

class ChatRowGroupCard(context: Context?, isSender: Boolean) : EaseChatRow(context, isSender) {
    private var tvRightCardTitle: TextView? = null
    private var ivRightCardIcon: ChatHeaderView? = null
    override fun onInflateView() {
        inflater.inflate(if (showSenderType) R.layout.easeim_row_sent_group_card else R.layout.easeim_row_received_group_card, this)
    }

    override fun onFindViewById() {
        tvRightCardTitle = findViewById(R.id.tv_right_card_title)
        ivRightCardIcon = findViewById(R.id.iv_right_card_icon)
    }

    override fun onSetUpView() {
        val body = message.body as EMCustomMessageBody

        val messageKey = body.params["messageKey"]
        val data = Gson().fromJson(messageKey, CustomData::class.java)

        // A null parse result or a missing group card sets the title to null.
        tvRightCardTitle?.text = data?.groupcard?.groupName

        val memberAvatars = data?.groupcard?.memberAvatars

        // Avatar size depends on the count: 2 avatars get 28dp each, 3 or 4 get 20dp, and any
        // other count, null included, passes 0.
        val imageWidth = when (memberAvatars?.size) {
            2 -> ResUtils.dp2pxInOffset(28f)
            3 -> ResUtils.dp2pxInOffset(20f)
            4 -> ResUtils.dp2pxInOffset(20f)
            else -> 0
        }

        // The gap shrinks as the count grows: 12dp for 2 avatars, 10dp for 3, 6.67dp for 4, and 0
        // otherwise. Four avatars are therefore 20dp images separated by 6.67dp.
        val marginEnd = when (memberAvatars?.size) {
            2 -> ResUtils.dp2pxInOffset(12f)
            3 -> ResUtils.dp2pxInOffset(10f)
            4 -> ResUtils.dp2pxInOffset(6.67f)
            else -> 0
        }

        // Without an avatar list bindData is not called, so the header view keeps whatever it
        // showed before.
        memberAvatars?.let {
            ivRightCardIcon?.bindData(memberAvatars, imageWidth, marginEnd)
        }
    }
}
