/*
 * Serializable bean naming a site, its address and an action string, each held and returned
 * exactly as given and null until set; no field is checked for null or empty here.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;

public class Site implements Serializable {

    private String name;
    private String address;
    // Link to the site's page.
    private String action;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
