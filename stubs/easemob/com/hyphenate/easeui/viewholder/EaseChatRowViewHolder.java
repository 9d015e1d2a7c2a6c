/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): the holder of a message row; a click on
 * the row is a click on its bubble, passed to the list's listener unless a subclass handles it.
 * Written from the app's callers only.
 */
package com.hyphenate.easeui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseChatRowViewHolder extends RecyclerView.ViewHolder {

    private final MessageListItemClickListener listener;
    private EMMessage message;

    public EaseChatRowViewHolder(View itemView, MessageListItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(v -> onBubbleClick(message));
    }

    public void setData(EMMessage message, int position) {
        this.message = message;
        ((EaseChatRow) itemView).setUpView(message);
    }

    public void onBubbleClick(EMMessage message) {
        if (listener != null) {
            listener.onBubbleClick(message);
        }
    }
}
