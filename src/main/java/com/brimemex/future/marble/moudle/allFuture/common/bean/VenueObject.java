package com.brimemex.future.marble.moudle.allFuture.common.bean;

/**
 * A venue node with its address.
 */
public class VenueObject extends NodeObject {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
