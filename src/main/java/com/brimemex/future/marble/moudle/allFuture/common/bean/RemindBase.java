/*
 * Serializable base for a reminder's identity: reminder id, activity id, group id, how it was
 * added, and a channel code. RemindSaveObject extends it with timing data, and RemindRemoveObject
 * sends a list of these for removal.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

public class RemindBase implements Serializable {
    private long remindId;// 提醒ID
    private long activityId;// 提醒对应的活动ID
    private long groupId;// 提醒组ID
    /**
     * RemindBean.getDesc() checks this for "SYSTEM" and "NORMAL" before it looks at genre.
     */
    private String remindType;// 提醒的添加方式
    private String channelCode;

    public long getRemindId() {
        return remindId;
    }

    public void setRemindId(long remindId) {
        this.remindId = remindId;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

}
