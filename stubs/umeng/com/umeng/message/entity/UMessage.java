// Stand-in for the Umeng push SDK's message: the notification's JSON, with its custom action (the
// app's link) and title. Written from the app's callers only.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String title;

    public String custom;

    public boolean clickOrDismiss;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        custom = body.optString("custom");
    }
}
