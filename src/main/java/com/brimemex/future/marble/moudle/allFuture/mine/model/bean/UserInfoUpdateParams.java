/*
 * Request body made of a type string and five value strings, all set and read through plain
 * accessors.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 更新用户信息的请求体（MineApi.updateUserInfo）：type 说明这次改的是哪一项，只有那一项有值。
 */
public class UserInfoUpdateParams {
    /**
     * A free string; nothing here ties it to which of the other fields is filled, so the caller
     * sets the matching field and leaves the rest null.
     */
    private String type;
    private String userName;
    private String avatar;
    private String summary;
    /**
     * birthday and gender are strings here just as in KidsInformation, so values can pass between
     * the two without conversion.
     */
    private String birthday;
    private String gender;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
