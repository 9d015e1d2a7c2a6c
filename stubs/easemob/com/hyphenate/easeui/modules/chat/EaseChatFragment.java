/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): the chat screen of one conversation,
 * given as the arguments "conversationId" and "chatType". It hears its layout and passes each call
 * on to the listener the app sets. Written from the app's callers only.
 */
package com.hyphenate.easeui.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.chat.interfaces.OnChatLayoutListener;

public class EaseChatFragment extends Fragment implements OnChatLayoutListener {

    protected Activity mContext;
    protected String conversationId;
    protected int chatType;
    private EaseChatLayout chatLayout;
    private OnChatLayoutListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chatLayout = new EaseChatLayout(inflater.getContext());
        return chatLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = requireArguments();
        conversationId = arguments.getString("conversationId");
        chatType = arguments.getInt("chatType", 1);
        initView();
        initData();
    }

    public void initView() {
        // The chat type read above is not passed on, and every message is sent with the one-to-one
        // type that the SDK's create methods give. The real kit hands chatType to its layout,
        // which marks group messages as group chat.
        chatLayout.init(conversationId, this);
    }

    public void initData() {
        chatLayout.getChatMessageListLayout().refreshToLatest();
    }

    public EaseChatLayout getChatLayout() {
        return chatLayout;
    }

    public void setOnChatLayoutListener(OnChatLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChatError(int code, String errorMsg) {
        if (listener != null) listener.onChatError(code, errorMsg);
    }

    @Override
    public void onUserAvatarClick(String username) {
        // Nothing in this stub's layout calls this, onUserAvatarLongClick, onBubbleLongClick or
        // onTextChanged, since its rows have no avatars and its text box is the app's own; in the
        // real kit the rows and input call them.
        if (listener != null) listener.onUserAvatarClick(username);
    }

    @Override
    public void onUserAvatarLongClick(String username) {
        if (listener != null) listener.onUserAvatarLongClick(username);
    }

    @Override
    public boolean onBubbleClick(EMMessage message) {
        return listener != null && listener.onBubbleClick(message);
    }

    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        return listener != null && listener.onBubbleLongClick(v, message);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) listener.onTextChanged(s, start, before, count);
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        if (listener != null) listener.onChatExtendMenuItemClick(view, itemId);
    }
}
