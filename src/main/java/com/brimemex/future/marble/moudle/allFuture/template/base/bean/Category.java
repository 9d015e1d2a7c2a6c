/*
 * A Serializable category with an int id, a name, two flags and an optional label string.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;

public class Category implements Serializable {
    private int id;
    private String name;
    /**
     * The two booleans default to false when not set.
     */
    private boolean hot;
    private boolean showBanner;
    /**
     * A free-form string that is null when absent. Nothing here validates it.
     */
    private String specialLabel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public String getSpecialLabel() {
        return specialLabel;
    }

    public void setSpecialLabel(String specialLabel) {
        this.specialLabel = specialLabel;
    }

}
