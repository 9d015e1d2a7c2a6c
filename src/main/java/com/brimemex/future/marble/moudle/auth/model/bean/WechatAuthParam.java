/*
 * Request bean holding an authorization code together with module and language strings, the same
 * two fields SendSmsParam carries, each set and read directly with no checks.
 */
package com.brimemex.future.marble.moudle.auth.model.bean;

/**
 * 微信授权码登录、绑定或解绑的请求
 */
public class WechatAuthParam {

    private String code;

    private String module;

    private String language;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
