package com.gartanex.easeim.session.chat.hxviewholder

import android.view.View
import com.hyphenate.easeui.interfaces.MessageListItemClickListener
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder

/**
 * Holds a group card row; a tap on it goes to the chat screen, which opens the card.
 */
class ChatGroupCardViewHolder(itemView: View, itemClickListener: MessageListItemClickListener?) :
    EaseChatRowViewHolder(itemView, itemClickListener)
