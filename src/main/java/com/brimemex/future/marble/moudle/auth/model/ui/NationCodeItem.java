/*
 * Plain row model for the country-code list: the activity sets type to its title or value marker,
 * title to a group letter or country name, and content to the "+"-prefixed phone code. Each setter
 * returns this, so a row can be built in one chained expression.
 */
package com.brimemex.future.marble.moudle.auth.model.ui;

public class NationCodeItem {
    private int type;
    private String title;
    private String content;
    private int status;

    public NationCodeItem() {
    }

    public int getType() {
        return type;
    }

    public NationCodeItem setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NationCodeItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public NationCodeItem setContent(String content) {
        this.content = content;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public NationCodeItem setStatus(int status) {
        this.status = status;
        return this;
    }
}
