package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;

public class Region implements Serializable {

    private String name;
    // Whether the region lies in the mainland; times elsewhere are marked as Beijing time.
    private boolean inLand;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInLand() {
        return inLand;
    }

    public void setInLand(boolean inLand) {
        this.inLand = inLand;
    }
}
