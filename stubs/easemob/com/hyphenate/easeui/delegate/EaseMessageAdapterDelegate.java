/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): the part of the chat list that shows one
 * kind of message: which messages it takes, the row it makes for sent or received ones and the
 * row's holder. Written from the app's callers only.
 */
package com.hyphenate.easeui.delegate;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public abstract class EaseMessageAdapterDelegate<T, VH extends RecyclerView.ViewHolder> {

    public abstract boolean isForViewType(T item, int position);

    public abstract EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender);

    public abstract VH createViewHolder(View view, MessageListItemClickListener itemClickListener);
}
