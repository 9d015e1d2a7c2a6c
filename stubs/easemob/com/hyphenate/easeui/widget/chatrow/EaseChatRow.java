/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): one message row of a chat, on the right
 * for the sender's own messages and on the left for received ones. A subclass inflates its views
 * into the row and fills them from the message. Written from the app's callers only.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {

    protected final LayoutInflater inflater;
    protected final boolean showSenderType;
    protected EMMessage message;
    private boolean inflated;

    public EaseChatRow(Context context, boolean isSender) {
        super(context);
        inflater = LayoutInflater.from(context);
        showSenderType = isSender;
        setOrientation(VERTICAL);
        setGravity(isSender ? Gravity.END : Gravity.START);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Inflates the row's views the first time, then shows the message. */
    public void setUpView(EMMessage message) {
        if (!inflated) {
            onInflateView();
            onFindViewById();
            inflated = true;
        }
        this.message = message;
        onSetUpView();
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();
}
