/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): a row of emoji; a tap puts the emoji
 * into the text box. Written from the app's callers only.
 */
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

public class EaseEmojiconMenu extends LinearLayout {

    interface OnEmojiconClickListener {
        void onEmojiconClicked(String emojicon);
    }

    OnEmojiconClickListener listener;

    public EaseEmojiconMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void addEmojiconGroup(EaseEmojiconGroupEntity group) {
        for (String emojicon : group.getEmojicons()) {
            TextView view = new TextView(getContext());
            view.setText(emojicon);
            view.setTextSize(24);
            view.setPadding(12, 12, 12, 12);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onEmojiconClicked(emojicon);
            });
            addView(view);
        }
    }
}
