package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

/**
 * A group of channels in the choose screen's left column; its id asks for the group's channels.
 */
public class ChannelGroupBean {
    private long id;
    private String groupName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
