/*
 * Stand-in for the Easemob IM SDK (com.hyphenate.chat): a group as the IM server (EMServer) holds
 * it now. Written from the app's callers only.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final EMServer.Group group;

    EMGroup(EMServer.Group group) {
        this.group = group;
    }

    public String getGroupId() {
        return group.id;
    }

    public String getGroupName() {
        return group.name;
    }

    public String getOwner() {
        synchronized (EMServer.class) {
            return group.owner;
        }
    }

    public List<String> getAdminList() {
        synchronized (EMServer.class) {
            return new ArrayList<>(group.admins);
        }
    }

    /** The members other than the owner and the admins. */
    public List<String> getMembers() {
        synchronized (EMServer.class) {
            return new ArrayList<>(group.members);
        }
    }
}
