package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * A kind of reminder the user can create: its type code and the name shown on its tab.
 */
public class CustomRemind implements Serializable {
    private int type;
    private String typeName;

    public CustomRemind(int type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }
}
