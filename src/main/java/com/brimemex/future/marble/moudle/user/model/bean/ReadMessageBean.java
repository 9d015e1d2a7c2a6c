/*
 * Request body with a type String and two String lists. @JSONField pins each JSON key to the name
 * shown, so renaming a Java field leaves the wire names unchanged.
 */
package com.brimemex.future.marble.moudle.user.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ReadMessageBean {

    @JSONField(name = "type")
    private String type;
    @JSONField(name = "systemModule")
    private List<String> systemModule;
    @JSONField(name = "socialModule")
    private List<String> socialModule;

    public List<String> getSystemModule() {
        return systemModule;
    }

    public void setSystemModule(List<String> systemModule) {
        this.systemModule = systemModule;
    }

    public List<String> getSocialModule() {
        return socialModule;
    }

    public void setSocialModule(List<String> socialModule) {
        this.socialModule = socialModule;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
