/*
 * Binds each session row from a SessionWrapper. A wrapper of mType 1 becomes the notices row with
 * the notice icon, the newest notice's title and the notice count. Any other type is taken as a
 * conversation: a session-type FriendWrapper sets its avatar and name, and the EMConversation
 * supplies its preview and unread count. Both kinds share setUnread for the badge.
 */
package com.gartanex.easeim.session.conversation.adapter

import com.gartanex.easeim.R
import com.gartanex.easeim.common.widget.ChatHeaderView
import com.gartanex.easeim.session.conversation.bean.SessionWrapper
import com.gartanex.easeim.session.friend.child.bean.FriendWrapper
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody

/**
 * The session list: the notices row (newest notice, unread count) and one row per conversation
 * (avatars, name, last message, unread count).
 */
class SessionAdapter(data: MutableList<SessionWrapper>) :
    BaseQuickAdapter<SessionWrapper, BaseViewHolder>(R.layout.easeim_item_session, data) {

    override fun convert(helper: BaseViewHolder, item: SessionWrapper) {
        if (item.mType == 1) {
            helper.getView<ChatHeaderView>(R.id.iv_head).bindData(R.drawable.easeim_icon_notice)
            helper.setText(R.id.tv_name, R.string.easeim_notice)
            helper.setText(R.id.tv_content, item.mNotice?.msgContent?.title ?: "")
            setUnread(helper, item.mNoticeCount)
            return
        }
        // If the info is not an EMConversation, the row keeps whatever its recycled views last
        // showed.
        val conversation = item.mEaseConversationInfo?.info as? EMConversation ?: return
        FriendWrapper(FriendWrapper.TYPE_SESSION).apply {
            emConversation = item.mEaseConversationInfo
            setHeadView(helper.getView(R.id.iv_head))
            setNickName(helper.getView(R.id.tv_name))
        }
        helper.setText(R.id.tv_content, describe(conversation.lastMessage))
        setUnread(helper, conversation.unreadMsgCount.toLong())
    }

    private fun setUnread(helper: BaseViewHolder, count: Long) {
        helper.setGone(R.id.tv_unread, count > 0)
        // Counts above 99 are capped in the text: 150 shows "99+" and 7 shows "7".
        helper.setText(R.id.tv_unread, if (count > 99) "99+" else count.toString())
    }

    /**
     * Text bodies show their own text. Custom bodies show a bracketed label for the three known
     * events and nothing for any other event. Every other body type shows the picture label.
     */
    private fun describe(message: EMMessage?): String = when (val body = message?.body) {
        is EMTextMessageBody -> body.message
        is EMCustomMessageBody -> when (body.event()) {
            "activity" -> "[活动]"
            "groupCard" -> "[群名片]"
            "location" -> "[位置]"
            else -> ""
        }
        // Reached when the conversation has no last message.
        null -> ""
        else -> "[图片]"
    }

}
