/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): a chat's message list above its input
 * menu. Sends what the input gives to the conversation's peer or group and shows it. Written from
 * the app's callers only.
 */
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.chat.interfaces.OnChatLayoutListener;

public class EaseChatLayout extends LinearLayout implements EaseChatInputMenu.ChatInputMenuListener {

    private final EaseChatMessageListLayout chatMessageListLayout;
    private final EaseChatInputMenu chatInputMenu;
    private String conversationId;
    private OnChatLayoutListener listener;

    public EaseChatLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        chatMessageListLayout = new EaseChatMessageListLayout(context);
        addView(chatMessageListLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        chatInputMenu = new EaseChatInputMenu(context);
        addView(chatInputMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        chatInputMenu.listener = this;
    }

    public void init(String conversationId, OnChatLayoutListener listener) {
        this.conversationId = conversationId;
        this.listener = listener;
        chatMessageListLayout.init(conversationId, listener::onBubbleClick);
    }

    public EaseChatMessageListLayout getChatMessageListLayout() {
        return chatMessageListLayout;
    }

    public EaseChatInputMenu getChatInputMenu() {
        return chatInputMenu;
    }

    public String getInputContent() {
        return chatInputMenu.getPrimaryMenu() == null ? "" : chatInputMenu.getPrimaryMenu().getEditText().getText().toString();
    }

    public void sendTextMessage(String content) {
        // The SDK's create methods make one-to-one messages. This stub never sets the group chat
        // type, which the real kit does for group conversations.
        sendMessage(EMMessage.createTxtSendMessage(content, conversationId));
    }

    public void sendImageMessage(Uri imageUri) {
        sendMessage(EMMessage.createImageSendMessage(imageUri, false, conversationId));
    }

    private void sendMessage(EMMessage message) {
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                listener.onChatError(code, error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        chatMessageListLayout.refreshToLatest();
    }

    @Override
    public void onSendMessage(String content) {
        sendTextMessage(content);
    }

    @Override
    public void onChatExtendMenuItemClick(int itemId, View view) {
        listener.onChatExtendMenuItemClick(view, itemId);
    }
}
