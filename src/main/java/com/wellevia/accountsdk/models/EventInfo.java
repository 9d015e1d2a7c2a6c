/*
 * Models an event message: funcname at the top, plus an object under data holding event, a string,
 * and properties, a JSON object. It is filled by parsing, either straight from a string or again
 * from an already parsed BaseInfo, or by setters. writeFields writes it back in the same data
 * layout, and getPropertiesMap flattens the properties to strings.
 */
package com.wellevia.accountsdk.models;

import com.wellevia.accountsdk.utils.PLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo  extends BaseInfo {

    /**
     * These fields have no initializers because parseFields runs from the BaseInfo constructor
     * before this class's initializers would, and an initializer would overwrite what it read.
     */
    private String event;
    private JSONObject properties;

    public EventInfo(BaseInfo base) {
        super(base);
        try {
            parseFields(base.getJson());
        } catch (JSONException e) {
            //
        }
    }

    public EventInfo(String json) {
        super(json);
    }

    /**
     * Reads one named field from the data object. A null data object or a missing or unreadable
     * field is logged and leaves the field unchanged, so one bad field does not stop the other
     * from being read.
     */
    private void readField(JSONObject json, String name) {
        try {
            if ("event".equals(name)) {
                event = json.getString(name);
            }
            if ("properties".equals(name)) {
                properties = json.getJSONObject(name);
            }
        } catch (Exception e) {
            PLog.e(e.toString());
        }
    }

    /**
     * 读取字段
     *
     * @param json json字符串转出的json对象
     * @throws JSONException Json解析异常
     */
    @Override
    protected void parseFields(JSONObject json) throws JSONException {
        super.parseFields(json);
        JSONObject jsonheader = json.optJSONObject("data");
        readField(jsonheader, "event");
        readField(jsonheader, "properties");
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * 写入字段
     *
     * @param json json字符串转出的json对象
     * @throws JSONException Json解析异常
     */
    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        super.writeFields(json);
        JSONObject jsonParent = new JSONObject();
        // putOpt skips null values, so unset fields are left out, while data itself is always
        // written and is empty when both are null.
        jsonParent.putOpt("event", event);
        jsonParent.putOpt("properties", properties);
        json.putOpt("data", jsonParent);
    }


    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    public String getEvent() {
        return event;
    }

    public JSONObject getProperties() {
        return properties;
    }
    /**
     * Returns a new map on each call, and an empty one when properties is null. A key whose value
     * getString cannot return is skipped after printing a stack trace.
     */
    public Map<String, String> getPropertiesMap() {
        Map<String, String> properties = new HashMap<>();
        if (this.properties == null) {
            return properties;
        }
        Iterator<String> iterator = this.properties.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                properties.put(key, this.properties.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    @Override
    public String toString() {
        return "CustomInfo{" +
                "event='" + event + '\'' +
                '}';
    }
}
