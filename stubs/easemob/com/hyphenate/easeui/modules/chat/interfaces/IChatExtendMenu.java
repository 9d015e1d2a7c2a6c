/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): the menu of extra things to send
 * (pictures, location, ...), one item per registered id. Written from the app's callers only.
 */
package com.hyphenate.easeui.modules.chat.interfaces;

import android.view.View;

public interface IChatExtendMenu {

    void init();

    void clear();

    void registerMenuItem(int nameRes, int drawableRes, int itemId);

    void setEaseChatExtendMenuItemClickListener(EaseChatExtendMenuItemClickListener listener);

    interface EaseChatExtendMenuItemClickListener {

        void onChatExtendMenuItemClick(int itemId, View view);
    }
}
