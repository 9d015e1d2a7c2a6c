/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): tells the conversation that holds
 * system notices apart. Written from the app's callers only.
 */
package com.hyphenate.easeui.manager;

import com.hyphenate.chat.EMConversation;

public class EaseSystemMsgManager {

    public static final String SYSTEM_CONVERSATION_ID = "em_system";

    private static final EaseSystemMsgManager instance = new EaseSystemMsgManager();

    public static EaseSystemMsgManager getInstance() {
        return instance;
    }

    public boolean isSystemConversation(EMConversation conversation) {
        return conversation != null && SYSTEM_CONVERSATION_ID.equals(conversation.conversationId());
    }
}
