/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): clicks on a message of the list.
 * Written from the app's callers only.
 */
package com.hyphenate.easeui.interfaces;

import com.hyphenate.chat.EMMessage;

public interface MessageListItemClickListener {

    boolean onBubbleClick(EMMessage message);
}
