/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): what the chat screen hears from its
 * layout. Written from the app's callers only.
 */
package com.hyphenate.easeui.modules.chat.interfaces;

import android.view.View;

import com.hyphenate.chat.EMMessage;

public interface OnChatLayoutListener {

    void onChatError(int code, String errorMsg);

    void onUserAvatarClick(String username);

    void onUserAvatarLongClick(String username);

    boolean onBubbleClick(EMMessage message);

    boolean onBubbleLongClick(View v, EMMessage message);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void onChatExtendMenuItemClick(View view, int itemId);
}
