package com.gartanex.easeim.session.chat.hxviewholder

import android.view.View
import com.hyphenate.easeui.interfaces.MessageListItemClickListener
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder

/**
 * Holds an event card row; a tap on it goes to the chat screen, which opens the card.
 */
class ChatActivityViewHolder(itemView: View, itemClickListener: MessageListItemClickListener?) :
    EaseChatRowViewHolder(itemView, itemClickListener)
