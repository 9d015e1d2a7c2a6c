/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): the chat type code of a conversation,
 * 1 one-to-one, 2 group. Written from the app's callers only.
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;

public class EaseCommonUtils {

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    public static int getChatType(EMConversation conversation) {
        return conversation != null && conversation.isGroup() ? CHATTYPE_GROUP : CHATTYPE_SINGLE;
    }
}
