/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): the list of the logged-in user's
 * conversations, latest first; a tap on a row calls onItemClick. Written from the app's callers
 * only.
 */
package com.hyphenate.easeui.modules.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationListFragment extends Fragment {

    protected EaseConversationListLayout conversationListLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        conversationListLayout = new EaseConversationListLayout(inflater.getContext());
        return conversationListLayout;
    }

    public void onItemClick(View view, int position) {
    }

    public class EaseConversationListLayout extends RecyclerView {

        private final List<EaseConversationInfo> items = new ArrayList<>();

        EaseConversationListLayout(android.content.Context context) {
            super(context);
            setLayoutManager(new LinearLayoutManager(context));
            // The rows are built once, here, and each shows only the conversation id. The real
            // kit's list shows the name, last message and time.
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                EMMessage last = conversation.getLastMessage();
                if (last == null) continue;
                EaseConversationInfo info = new EaseConversationInfo();
                info.setInfo(conversation);
                info.setTimestamp(last.getMsgTime());
                items.add(info);
            }
            items.sort((a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
            setAdapter(new Adapter<ViewHolder>() {
                @NonNull
                @Override
                public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    TextView row = new TextView(parent.getContext());
                    row.setPadding(32, 32, 32, 32);
                    return new ViewHolder(row) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                    EMConversation conversation = (EMConversation) items.get(position).getInfo();
                    ((TextView) holder.itemView).setText(conversation.conversationId());
                    holder.itemView.setOnClickListener(v -> onItemClick(v, holder.getBindingAdapterPosition()));
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }
            });
        }

        public EaseConversationInfo getItem(int position) {
            return items.get(position);
        }
    }
}
