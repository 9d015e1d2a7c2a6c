/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): one row of a conversation list, the
 * conversation (info) and the time of its last message. Written from the app's callers only.
 */
package com.hyphenate.easeui.modules.conversation.model;

public class EaseConversationInfo {

    private Object info;
    private long timestamp;

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
