/*
 * Request bean with four strings, nation code, phone, module and language, each set and read
 * directly; CheckSmsParam extends it, so fields added here also travel with that request.
 */
package com.brimemex.future.marble.moudle.auth.model.bean;

/**
 * 发送验证码的请求
 */
public class SendSmsParam {

    private String nationCode;

    private String phone;

    private String module;

    private String language;

    public String getNationCode() {
        return nationCode;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
