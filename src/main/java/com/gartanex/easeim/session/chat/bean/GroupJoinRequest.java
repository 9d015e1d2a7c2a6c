/*
 * A request bean with a getter and setter for each field. invited has both getInvited and
 * isInvited, reading the same field, so a serializer using either accessor name finds it.
 */
package com.gartanex.easeim.session.chat.bean;

/**
 * Joins the user invitedUserId to the group; invited tells whether the join comes from an
 * invitation (a group card).
 */
public class GroupJoinRequest {

    private String deviceId;
    private String deviceType;
    private String groupId;
    private boolean invited;
    /**
     * A primitive long, so it is 0 when never set.
     */
    private long invitedUserId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the same field as isInvited.
     */
    public boolean getInvited() {
        return invited;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public long getInvitedUserId() {
        return invitedUserId;
    }

    public void setInvitedUserId(long invitedUserId) {
        this.invitedUserId = invitedUserId;
    }
}
