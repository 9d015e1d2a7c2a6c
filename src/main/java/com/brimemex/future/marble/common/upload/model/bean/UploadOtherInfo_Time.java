/*
 * Holds one creation-time extra info for a work: a key paired with a WorkTime of start and end
 * dates.
 */
package com.brimemex.future.marble.common.upload.model.bean;

/**
 * 创作时间附加信息。
 */
public class UploadOtherInfo_Time {
    private String key;
    private UploadPicInfo.WorkTime workTime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public UploadPicInfo.WorkTime getWorkTime() {
        return workTime;
    }

    public void setWorkTime(UploadPicInfo.WorkTime workTime) {
        this.workTime = workTime;
    }
}
