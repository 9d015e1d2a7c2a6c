/*
 * Stand-in for the Easemob IM SDK (com.hyphenate.chat): the groups of the IM server (EMServer) as
 * the logged-in user sees them. Written from the app's callers only.
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    private final EMClient client;
    final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    /** The group, or null when there is no such group. */
    public EMGroup getGroup(String groupId) {
        EMServer.Group group = EMServer.group(groupId);
        return group == null ? null : new EMGroup(group);
    }

    /** The groups the logged-in user belongs to. */
    public List<EMGroup> getAllGroups() {
        List<EMGroup> list = new ArrayList<>();
        String user = client.getCurrentUser();
        if (user == null) return list;
        for (String id : EMServer.groupsOf(user)) {
            EMGroup group = getGroup(id);
            if (group != null) list.add(group);
        }
        return list;
    }
}
