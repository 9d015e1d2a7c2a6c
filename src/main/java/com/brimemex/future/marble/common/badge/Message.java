package com.brimemex.future.marble.common.badge;

/**
 * What an NObserver receives: the new count of a type.
 */
public class Message {

    public final int type;
    public final int count;

    public Message(int type, int count) {
        this.type = type;
        this.count = count;
    }
}
