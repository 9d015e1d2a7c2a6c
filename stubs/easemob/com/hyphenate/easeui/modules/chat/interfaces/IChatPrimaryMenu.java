/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): the input row of a chat (text box, send
 * button, switches to the emoji and extend menus). Written from the app's callers only.
 */
package com.hyphenate.easeui.modules.chat.interfaces;

import android.widget.EditText;

import com.hyphenate.easeui.modules.chat.EaseInputMenuStyle;

public interface IChatPrimaryMenu {

    EditText getEditText();

    void setMenuShowType(EaseInputMenuStyle style);

    void setEaseChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener);

    interface EaseChatPrimaryMenuListener {

        void onSendBtnClicked(String content);

        void onToggleExtendClicked();

        void onToggleEmojiconClicked();
    }
}
