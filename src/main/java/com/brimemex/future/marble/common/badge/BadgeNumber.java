package com.brimemex.future.marble.common.badge;

/**
 * A badge count of one business type; displayMode 0 shows the number.
 */
public class BadgeNumber {

    private int type;
    private int count;
    private int displayMode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
}
