/*
 * Stand-in for the Easemob IM SDK (com.hyphenate.chat): the client of the in-memory IM server
 * (EMServer). A login takes a token the server issued for the account; the logged-in user is the
 * sender of every message and the owner of the conversations and groups the managers give; the
 * managers' listeners hear what the server hands the user while the client is logged in.
 * Written from the app's callers only.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMPushManager pushManager = new EMPushManager();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void loginWithToken(String username, String token, EMCallBack callback) {
        if (EMServer.checkToken(username, token)) {
            currentUser = username;
            EMServer.online(username, this);
            callback.onSuccess();
        } else {
            callback.onError(EMServer.ERROR_USER_AUTHENTICATION_FAILED, "token is invalid");
        }
    }

    public void logout(boolean unbindToken) {
        EMServer.online(currentUser, null);
        currentUser = null;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }
}
