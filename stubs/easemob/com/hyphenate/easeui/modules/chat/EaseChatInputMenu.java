/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): the bottom of a chat, the input row the
 * app gives, with the emoji and extend menus it opens. Written from the app's callers only.
 */
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu;
import com.hyphenate.easeui.modules.chat.interfaces.IChatPrimaryMenu;

public class EaseChatInputMenu extends LinearLayout implements IChatPrimaryMenu.EaseChatPrimaryMenuListener {

    interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onChatExtendMenuItemClick(int itemId, View view);
    }

    private final EaseEmojiconMenu emojiconMenu;
    /**
     * Both stay null until the app sets them, and the emoji menu starts empty, unlike the real
     * kit, which builds its own default primary menu, extend menu and emoji group.
     */
    private IChatPrimaryMenu primaryMenu;
    private IChatExtendMenu extendMenu;
    ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        emojiconMenu = new EaseEmojiconMenu(context);
        emojiconMenu.setVisibility(GONE);
        emojiconMenu.listener = emojicon -> {
            if (primaryMenu != null) primaryMenu.getEditText().append(emojicon);
        };
        addView(emojiconMenu);
    }

    public IChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public EaseEmojiconMenu getEmojiconMenu() {
        return emojiconMenu;
    }

    public void setCustomPrimaryMenu(IChatPrimaryMenu menu) {
        if (primaryMenu != null) removeView((View) primaryMenu);
        primaryMenu = menu;
        addView((View) menu, 0);
        menu.setEaseChatPrimaryMenuListener(this);
    }

    public void setCustomExtendMenu(IChatExtendMenu menu) {
        if (extendMenu != null) removeView((View) extendMenu);
        extendMenu = menu;
        ((View) menu).setVisibility(GONE);
        addView((View) menu);
        menu.setEaseChatExtendMenuItemClickListener((itemId, view) -> {
            if (listener != null) listener.onChatExtendMenuItemClick(itemId, view);
        });
    }

    @Override
    public void onSendBtnClicked(String content) {
        if (listener != null) listener.onSendMessage(content);
        primaryMenu.getEditText().setText("");
    }

    @Override
    public void onToggleExtendClicked() {
        toggle((View) extendMenu, emojiconMenu);
    }

    @Override
    public void onToggleEmojiconClicked() {
        toggle(emojiconMenu, (View) extendMenu);
    }

    private static void toggle(View shown, View other) {
        if (shown == null) return;
        shown.setVisibility(shown.getVisibility() == VISIBLE ? GONE : VISIBLE);
        if (other != null) other.setVisibility(GONE);
    }
}
