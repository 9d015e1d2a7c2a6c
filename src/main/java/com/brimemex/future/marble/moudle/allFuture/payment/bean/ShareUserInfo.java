/*
 * Holds one sharing user's display name, profile link and two creation time strings, and only the
 * profile getter transforms its value.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.bean;

import java.io.Serializable;

public class ShareUserInfo implements Serializable {

    private String clickWeixinName;
    private String clickWeixinProfile;
    /**
     * createTime and showCreateTime are both kept as raw strings, and nothing here parses them or
     * keeps them in step.
     */
    private String createTime;
    private String showCreateTime;

    public String getClickWeixinName() {
        return clickWeixinName;
    }

    public void setClickWeixinName(String clickWeixinName) {
        this.clickWeixinName = clickWeixinName;
    }

    public String getClickWeixinProfile() {
        if (clickWeixinProfile != null && clickWeixinProfile.startsWith("//")) {
            return "https:" + clickWeixinProfile;
        }
        return clickWeixinProfile;
    }

    public void setClickWeixinProfile(String clickWeixinProfile) {
        this.clickWeixinProfile = clickWeixinProfile;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getShowCreateTime() {
        return showCreateTime;
    }

    public void setShowCreateTime(String showCreateTime) {
        this.showCreateTime = showCreateTime;
    }
}
