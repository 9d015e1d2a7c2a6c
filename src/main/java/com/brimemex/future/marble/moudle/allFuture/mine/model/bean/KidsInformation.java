/*
 * Two-string holder for a child's birthday and gender; neither value is parsed or checked against
 * the formats named above, so any string set is returned unchanged.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 宝宝信息（MineApi.getKidsInformation / saveKidsInformation）：生日（yyyy-MM-dd）和性别（MALE / FEMALE）。
 */
public class KidsInformation {
    private String birthday;
    private String gender;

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
