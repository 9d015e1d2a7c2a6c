/*
 * Stand-in for the Easemob IM SDK (com.hyphenate.chat): push settings. There is no push service
 * here; a group is muted only when the app turns its push off. Written from the app's callers only.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMPushManager {

    private final List<String> noPushGroups = new ArrayList<>();

    public synchronized List<String> getNoPushGroups() {
        return new ArrayList<>(noPushGroups);
    }

    public synchronized void updatePushServiceForGroup(List<String> groupIds, boolean noPush) {
        noPushGroups.removeAll(groupIds);
        if (noPush) {
            noPushGroups.addAll(groupIds);
        }
    }
}
