/*
 * Holds one JSON message whose funcname field says which action it is. The String constructor
 * keeps the raw text, parses it and calls parseFields, which subclasses override to read more
 * fields. toJsonString builds a fresh object through writeFields, so its output holds only the
 * fields the class writes, not the whole original message.
 */
package com.wellevia.accountsdk.models;

import com.wellevia.accountsdk.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo {

    private String rawJson;
    private JSONObject json;

    private String funcName; // 调用方法名

    public BaseInfo() {
    }

    /**
     * Copies only the raw text, so json and funcName stay null. A subclass built this way must
     * parse again, as LoginResultInfo and EventInfo do from base.getJson().
     */
    public BaseInfo(BaseInfo base) {
        this.rawJson = base.getRawJson();
    }

    /**
     * Invalid JSON is logged, not thrown, and leaves json null. A missing funcname leaves funcName
     * null. The parseFields call here is dispatched to the subclass override.
     */
    public BaseInfo(String json) {
        rawJson = json;
        try {
            this.json = new JSONObject(json);
            parseFields(this.json);
        } catch (JSONException e) {
            PLog.e(e.toString());
        }
    }

    /**
     * 获取ActionParser.ACTION_XXX等 用来判断是哪一个action
     */
    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    /**
     * 读取字段
     *
     * @param json json字符串转出的json对象
     * @throws JSONException Json解析异常
     */
    protected void parseFields(JSONObject json) throws JSONException {
        funcName = json.getString("funcname");
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * 写入字段
     *
     * @param json json字符串转出的json对象
     * @throws JSONException Json解析异常
     */
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("funcname", funcName);
    }

    public String getRawJson() {
        return rawJson;
    }


    public String toJsonString() {
        JSONObject j = new JSONObject();
        try {
            writeFields(j);
        } catch (JSONException e) {
            PLog.e(e.toString());
        }
        return j.toString();
    }

    @Override
    public String toString() {
        return "BaseInfo{" +
                "funcname='" + funcName + '\'' +
                '}';
    }

}
