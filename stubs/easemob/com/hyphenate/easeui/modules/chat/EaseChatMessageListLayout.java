/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): the messages of a conversation, oldest
 * first; showing them marks them read. Each message is shown by the first registered delegate that
 * takes it, else as text. Written from the app's callers only.
 */
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageListLayout extends RecyclerView {

    private static final List<EaseMessageAdapterDelegate<EMMessage, ?>> delegates = new ArrayList<>();

    /** Registers a delegate for a kind of message, for every chat list. */
    public static synchronized void addDelegate(EaseMessageAdapterDelegate<EMMessage, ?> delegate) {
        for (EaseMessageAdapterDelegate<EMMessage, ?> d : delegates) {
            if (d.getClass() == delegate.getClass()) return;
        }
        delegates.add(delegate);
    }

    private final List<EMMessage> messages = new ArrayList<>();
    private final List<EaseMessageAdapterDelegate<EMMessage, ?>> used = new ArrayList<>();
    private String conversationId;
    private MessageListItemClickListener listener;

    public EaseChatMessageListLayout(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MessageAdapter());
    }

    void init(String conversationId, MessageListItemClickListener listener) {
        this.conversationId = conversationId;
        this.listener = listener;
    }

    public void refreshMessages() {
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
            conversation.markAllMessagesAsRead();
        }
        getAdapter().notifyDataSetChanged();
    }

    public void refreshToLatest() {
        refreshMessages();
        if (!messages.isEmpty()) scrollToPosition(messages.size() - 1);
    }

    private EaseMessageAdapterDelegate<EMMessage, ?> delegateFor(EMMessage message, int position) {
        synchronized (EaseChatMessageListLayout.class) {
            for (EaseMessageAdapterDelegate<EMMessage, ?> delegate : delegates) {
                if (delegate.isForViewType(message, position)) return delegate;
            }
        }
        // The real kit ships its own delegates for images, voice, video, files and locations. This
        // stub has none, so any message that no registered delegate takes is shown by TEXT as a
        // single placeholder word.
        return TEXT;
    }

    private class MessageAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = messages.get(position);
            EaseMessageAdapterDelegate<EMMessage, ?> delegate = delegateFor(message, position);
            if (!used.contains(delegate)) used.add(delegate);
            return used.indexOf(delegate) * 2 + (message.direct() == EMMessage.Direct.SEND ? 1 : 0);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            EaseMessageAdapterDelegate<EMMessage, ?> delegate = used.get(viewType / 2);
            EaseChatRow row = delegate.getEaseChatRow(parent, viewType % 2 == 1);
            return delegate.createViewHolder(row, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ((EaseChatRowViewHolder) holder).setData(messages.get(position), position);
        }
    }

    /** Text messages, and any other message the delegates don't take, by a word for its kind. */
    private static final EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> TEXT =
            new EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder>() {
                @Override
                public boolean isForViewType(EMMessage item, int position) {
                    return true;
                }

                @Override
                public EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
                    return new EaseChatRow(parent.getContext(), isSender) {
                        private TextView text;

                        @Override
                        protected void onInflateView() {
                            text = new TextView(getContext());
                            text.setPadding(24, 16, 24, 16);
                            addView(text);
                        }

                        @Override
                        protected void onFindViewById() {
                        }

                        @Override
                        protected void onSetUpView() {
                            text.setText(message.getBody() instanceof EMTextMessageBody
                                    ? ((EMTextMessageBody) message.getBody()).getMessage()
                                    : message.getType() == EMMessage.Type.IMAGE ? "[图片]" : "[消息]");
                        }
                    };
                }

                @Override
                public EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
                    return new EaseChatRowViewHolder(view, itemClickListener);
                }
            };
}
