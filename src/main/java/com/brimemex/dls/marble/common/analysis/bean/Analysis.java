/*
 * Holds one analytics event as a mutable bean that fastjson serializes. String fields name the
 * event, page, session and module, and four JSON maps carry extra parameters. The residence-time
 * setters write the value as a string into the page or module map and also try to mirror it as a
 * number under stayTime in originParam. The matching getters read that value back but are kept out
 * of the JSON output. clone gives the copy its own clone of each map, so later puts on one event
 * do not land in the other's maps.
 */
package com.brimemex.dls.marble.common.analysis.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class Analysis implements Cloneable {

    private String actionType;// 事件 html , html_pageclick

    private String clickAction;//点击类型 exposure_switch_city

    private String timeTracking;//page_view

    private String prePageName;//nativeapp_2132_0_00

    private String sessionID;//键值7b41e94c-0a59-4d21-b8aa-eb85d67aa495

    private String pageName;//nativeapp_2132_0_00

    /**
     * fastjson writes and reads this field under the key UA exactly as spelled, not a
     * case-converted form.
     */
    @JSONField(name = "UA")
    private String UA;

    private String modName;

    private String modItemName;

    /**
     * Starts as an empty map, so getParam returns non-null until setParam is given null; the same
     * holds for the three maps below.
     */
    private JSONObject param = new JSONObject();

    private JSONObject originParam = new JSONObject();

    private JSONObject pageParam = new JSONObject();

    private JSONObject modParam = new JSONObject();

    private transient long time;

    @Override
    public Analysis clone() throws CloneNotSupportedException {
        Analysis analysis = (Analysis) super.clone();
        // Each map is cloned only when non-null, so a null map stays null in the copy instead of
        // throwing; the string fields and time are already copied by super.clone().
        analysis.originParam = originParam == null ? null : originParam.clone();
        analysis.pageParam = pageParam == null ? null : pageParam.clone();
        analysis.modParam = modParam == null ? null : modParam.clone();
        analysis.param = param == null ? null : param.clone();

        return analysis;
    }

    /**
     * Does nothing when pageParam is null, not even the stayTime mirror. The string is stored as
     * given, and the numeric copy is best effort: "12.5" puts 12.5 under stayTime, while "abc" or
     * null makes Double.valueOf throw. That exception is caught and printed, so residenceTime
     * stays set and stayTime keeps any earlier value.
     */
    public void setResidenceTimePage(String residenceTime) {
        if (pageParam != null) {
            pageParam.put("residenceTime", residenceTime);
            try {
                originParam.put("stayTime", Double.valueOf(residenceTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * serialize = false keeps fastjson from emitting a separate residenceTimePage property; the
     * value still goes out inside pageParam.
     */
    @JSONField(serialize = false)
    public String getResidenceTimePage() {
        return pageParam == null ? null : pageParam.getString("residenceTime");
    }

    @JSONField(serialize = false)
    public String getResidenceTimeMod() {
        return modParam == null ? null : modParam.getString("residenceTime");
    }

    /**
     * Same as setResidenceTimePage but guarded by and writing to modParam; both write the same
     * stayTime key, so whichever runs last wins.
     */
    public void setResidenceTimeMod(String residenceTime) {
        if (modParam != null) {
            modParam.put("residenceTime", residenceTime);
            try {
                originParam.put("stayTime", Double.valueOf(residenceTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public String getTimeTracking() {
        return timeTracking;
    }

    public void setTimeTracking(String timeTracking) {
        this.timeTracking = timeTracking;
    }

    public String getPrePageName() {
        return prePageName;
    }

    public void setPrePageName(String prePageName) {
        this.prePageName = prePageName;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getUA() {
        return UA;
    }

    public void setUA(String UA) {
        this.UA = UA;
    }

    public String getModName() {
        return modName;
    }

    public void setModName(String modName) {
        this.modName = modName;
    }

    public String getModItemName() {
        return modItemName;
    }

    public void setModItemName(String modItemName) {
        this.modItemName = modItemName;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    public JSONObject getPageParam() {
        return pageParam;
    }

    public void setPageParam(JSONObject pageParam) {
        this.pageParam = pageParam;
    }

    public JSONObject getModParam() {
        return modParam;
    }

    public void setModParam(JSONObject modParam) {
        this.modParam = modParam;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
