/*
 * Routes custom chat messages whose event is "activity" to an activity card. The message list asks
 * isForViewType about each item, and for a match this delegate builds a ChatRowActivity as the row
 * view, then wraps that view in a ChatActivityViewHolder that carries the item click listener.
 */
package com.gartanex.easeim.session.chat.hxdelegates

import android.view.View
import android.view.ViewGroup

import com.gartanex.easeim.session.chat.hxviewholder.ChatActivityViewHolder
import com.gartanex.easeim.session.chat.widget.ChatRowActivity
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate
import com.hyphenate.easeui.interfaces.MessageListItemClickListener
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder
import com.hyphenate.easeui.widget.chatrow.EaseChatRow

class ChatActivityAdapterDelegate : EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder>() {
    /**
     * The item is asserted non-null. Only CUSTOM messages reach the cast to EMCustomMessageBody,
     * and any other event string, null included, returns false so another delegate can claim the
     * message.
     */
    override fun isForViewType(item: EMMessage?, position: Int) =
            item!!.type == EMMessage.Type.CUSTOM && (item.body as EMCustomMessageBody).event() == "activity"

    override fun getEaseChatRow(parent: ViewGroup?, isSender: Boolean): EaseChatRow {
        return ChatRowActivity(parent?.context, isSender)
    }

    override fun createViewHolder(view: View?, itemClickListener: MessageListItemClickListener?): EaseChatRowViewHolder {
        // A null view throws here because of the !! assertion.
        return ChatActivityViewHolder(view!!, itemClickListener)
    }
}
