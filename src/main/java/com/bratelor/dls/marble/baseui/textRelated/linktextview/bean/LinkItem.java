package com.bratelor.dls.marble.baseui.textRelated.linktextview.bean;

/** One link in a text: what it points to, its name, and its first and last character. */
public class LinkItem {

    private String id;
    private String name;
    private int positionStart;
    private int positionEnd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPositionStart() {
        return positionStart;
    }

    public void setPositionStart(int positionStart) {
        this.positionStart = positionStart;
    }

    /** Inclusive. */
    public int getPositionEnd() {
        return positionEnd;
    }

    public void setPositionEnd(int positionEnd) {
        this.positionEnd = positionEnd;
    }
}
