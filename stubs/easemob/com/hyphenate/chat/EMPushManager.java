/*
 * Stand-in for the Easemob IM SDK (com.hyphenate.chat): push settings. There is no push service
 * here, so no group is muted. Written from the app's callers only.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMPushManager {

    public List<String> getNoPushGroups() {
        return new ArrayList<>();
    }
}
