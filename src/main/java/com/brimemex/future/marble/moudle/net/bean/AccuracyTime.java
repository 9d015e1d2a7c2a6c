/*
 * A fastjson bean for a time span, with seven String fields: start and end times, a description,
 * and an accuracy value and note for each end. Each @JSONField name equals its field name, so the
 * JSON keys match the Java names. The values stay strings with no parsing or checks, and a key
 * missing from the JSON leaves its field null.
 */
package com.brimemex.future.marble.moudle.net.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AccuracyTime implements Serializable {

    /**
     * The JSON key is taken from the annotation, so renaming a field keeps the wire key unchanged
     * as long as the annotation stays.
     */
    @JSONField(name = "startTime")
    private String startTime;

    @JSONField(name ="timeDesc")
    private String timeDesc;

    @JSONField(name ="endTime")
    private String endTime;

    @JSONField(name = "startAccuracy")
    private String startAccuracy;

    @JSONField(name = "startNote")
    private String startNote;

    @JSONField(name = "endAccuracy")
    private String endAccuracy;

    @JSONField(name = "endNote")
    private String endNote;



    /**
     * Every getter and setter passes the value straight through, and null is accepted.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartAccuracy() {
        return startAccuracy;
    }

    public void setStartAccuracy(String startAccuracy) {
        this.startAccuracy = startAccuracy;
    }

    public String getStartNote() {
        return startNote;
    }

    public void setStartNote(String startNote) {
        this.startNote = startNote;
    }

    public String getEndAccuracy() {
        return endAccuracy;
    }

    public void setEndAccuracy(String endAccuracy) {
        this.endAccuracy = endAccuracy;
    }

    public String getEndNote() {
        return endNote;
    }

    public void setEndNote(String endNote) {
        this.endNote = endNote;
    }
}
