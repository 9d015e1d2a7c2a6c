/*
 * Models the login result message: funcname plus a ticket string under data. ActionParser builds
 * it from a BaseInfo whose funcname matched, parsing the kept JSON again. writeFields puts the
 * ticket back under data and omits it when null.
 */
package com.wellevia.accountsdk.models;

import com.wellevia.accountsdk.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultInfo extends BaseInfo {

    /**
     * Left without an initializer because parseFields can set it during the superclass
     * constructor, before initializers run.
     */
    private String ticket;

    public LoginResultInfo(BaseInfo base) {
        super(base);
        try {
            parseFields(base.getJson());
        } catch (JSONException e) {
            //
        }
    }

    public LoginResultInfo(String json) {
        super(json);
    }

    /**
     * A missing data object or ticket is caught and logged here, leaving ticket null for callers
     * to check.
     */
    private void readTicket(JSONObject json, String name) {
        try {
            if ("ticket".equals(name)) {
                ticket = json.getString(name);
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
        readTicket(jsonheader, "ticket");
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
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
        jsonParent.putOpt("ticket", ticket);
        json.putOpt("data", jsonParent);
    }


    public String getTicket() {
        return ticket;
    }

    @Override
    public String toString() {
        return "CustomInfo{" +
                "ticket='" + ticket + '\'' +
                '}';
    }
}
