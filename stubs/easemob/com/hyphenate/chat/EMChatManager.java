/*
 * Stand-in for the Easemob IM SDK (com.hyphenate.chat): the logged-in user's messages and
 * conversations on the in-memory IM server (EMServer). Written from the app's callers only.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    public static final int ERROR_NOT_LOGGED_IN = 201;

    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    /** A message the server hands the logged-in user. */
    void received(EMMessage message) {
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }

    /** Sends from the logged-in user; the message's callback hears the result at once. */
    public void sendMessage(EMMessage message) {
        String user = client.getCurrentUser();
        if (user == null) {
            message.finish(ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        message.setFrom(user);
        int code = EMServer.deliver(message);
        message.finish(code, code == 0 ? null : "group not joined");
    }

    /** The conversation with a peer or group, started (empty) when there is none yet. */
    public EMConversation getConversation(String id) {
        String user = client.getCurrentUser();
        return user == null ? null : EMServer.conversation(user, id, true);
    }

    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        return user == null ? new HashMap<>() : new HashMap<>(EMServer.conversationsOf(user));
    }

    /** Drops the conversation with its messages from the logged-in user's list. */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        String user = client.getCurrentUser();
        return user != null && EMServer.conversationsOf(user).remove(id) != null;
    }
}
