/*
 * Stand-in for the Easemob IM SDK (com.hyphenate): hears the IM server take the logged-in user out
 * of a group, or disband one of the user's groups. Written from the app's callers only.
 */
package com.hyphenate;

public interface EMGroupChangeListener {

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroyed(String groupId, String groupName);
}
