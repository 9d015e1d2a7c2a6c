/*
 * Stand-in for the Easemob UI kit (com.hyphenate.easeui): a change notice passed between screens
 * (message, group, contact, ...). Written from the app's callers only.
 */
package com.hyphenate.easeui.model;

import java.io.Serializable;

public class EaseEvent implements Serializable {

    public enum TYPE { MESSAGE, NOTIFY, GROUP, GROUP_LEAVE, CONTACT, CHAT_ROOM, CHAT_ROOM_LEAVE }

    public String event;
    public TYPE type;

    public EaseEvent(String event, TYPE type) {
        this.event = event;
        this.type = type;
    }

    public boolean isMessageChange() {
        return type == TYPE.MESSAGE;
    }

    public boolean isNotifyChange() {
        return type == TYPE.NOTIFY;
    }

    public boolean isGroupChange() {
        return type == TYPE.GROUP;
    }

    public boolean isGroupLeave() {
        return type == TYPE.GROUP_LEAVE;
    }

    public boolean isContactChange() {
        return type == TYPE.CONTACT;
    }

    public boolean isChatRoomLeave() {
        return type == TYPE.CHAT_ROOM_LEAVE;
    }
}
