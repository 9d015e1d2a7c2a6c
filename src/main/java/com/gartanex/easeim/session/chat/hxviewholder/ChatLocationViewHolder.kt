/*
 * A bubble tap on a location message reads the JSON under the custom body's "messageKey" param as
 * CustomData and shows its location through the ChatActivity hosting the row.
 */
package com.gartanex.easeim.session.chat.hxviewholder

import android.view.View
import com.gartanex.easeim.session.chat.activity.ChatActivity
import com.gartanex.easeim.session.chat.bean.CustomData
import com.brimemex.google.gson.Gson
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.interfaces.MessageListItemClickListener
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder

/**
 * Holds a location row; a tap on it shows the place on the map.
 */
class ChatLocationViewHolder(itemView: View, itemClickListener: MessageListItemClickListener?) :
    EaseChatRowViewHolder(itemView, itemClickListener) {

    override fun onBubbleClick(message: EMMessage?) {
        // A null message or a body that is not custom ends the tap with nothing shown.
        val body = message?.body as? EMCustomMessageBody ?: return
        // A reply without a location ends the tap too.
        val location = Gson().fromJson(body.params["messageKey"], CustomData::class.java)?.location ?: return
        (itemView.context as? ChatActivity)?.showLocation(location)
    }
}
