/*
 * Stand-in for the Easemob IM SDK (com.hyphenate): hears the messages that reach the logged-in
 * user from the IM server. Written from the app's callers only.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);
}
