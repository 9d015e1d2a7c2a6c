/*
 * Plain bean pairing a country or region name with its phone code, both strings; the code is kept
 * as text rather than a number.
 */
package com.brimemex.future.marble.moudle.auth.model.bean;

/**
 * 一个国家或地区及其电话区号（asset nation_code.json 的一项）
 */
public class NationCode {

    private String countryName;

    private String phoneCode;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}
