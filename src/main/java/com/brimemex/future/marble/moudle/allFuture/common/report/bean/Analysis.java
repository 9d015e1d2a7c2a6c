/*
 * Holds one analytics record for fastjson output: page, action type, time tracking, session ID and
 * user agent as plain fields, plus a JSONObject of extra parameters that setResidenceTime and
 * setParam both write into rather than replace.
 */
package com.brimemex.future.marble.moudle.allFuture.common.report.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class Analysis {
    private transient long time;
    /**
     * Pins the JSON key to exactly UA instead of a name derived from the getUA accessor.
     */
    @JSONField(name = "UA")
    private String UA;
    private String pageName;
    private String actionType;
    private String timeTracking;
    private String sessionID;
    /**
     * Created eagerly and never reassigned, so residenceTime and merged entries always have a map
     * to land in.
     */
    private JSONObject param = new JSONObject();

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setResidenceTime(String residenceTime) {
        param.put("residenceTime", residenceTime);
    }

    public String getTimeTracking() {
        return timeTracking;
    }

    public void setTimeTracking(String timeTracking) {
        this.timeTracking = timeTracking;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        // Merges by copying entries in, so keys already present survive unless the incoming map
        // repeats them; a null argument throws NullPointerException.
        this.param.putAll(param.getInnerMap());
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUA() {
        return UA;
    }

    public void setUA(String UA) {
        this.UA = UA;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
