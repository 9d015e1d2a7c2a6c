/*
 * Holds a result code, a message and an optional JSON object, and renders them as a JSON string.
 * The three-argument constructor copies each map entry into a new JSONObject. With no map, result
 * stays null and is left out of the output.
 */
package com.wellevia.accountsdk.models;

import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultInfo {

    @Setter
    @Getter
    private int code;
    @Setter
    @Getter
    private String message;
    @Setter
    @Getter
    private JSONObject result;

    public ResultInfo(int code, String message) {
        this(code, message, null);
    }

    public ResultInfo(int code, String message, Map<String, Object> result) {
        this.code = code;
        this.message = message;
        if (result == null) {
            return;
        }
        try {
            this.result = new JSONObject();
            Set<String> strings = result.keySet();
            for (String s : strings) {

                this.result.put(s, result.get(s));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built by joining strings. Code 0, message ok and no result give {"code":0,"message":"ok"};
     * when there is a result, its toString() is appended under result.
     */
    public String toJsonString() {
        if (result == null) {
            return "{" +
                    "\"code\":" + code +
                    ",\"message\":\"" + message +
                    "\"}";
        }
        return "{" +
                "\"code\":" + code +
                ",\"message\":\"" + message +
                "\",\"result\":" + result.toString() +
                "}";
    }
}
