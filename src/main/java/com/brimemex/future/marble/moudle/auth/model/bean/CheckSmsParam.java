/*
 * Adds one string field to SendSmsParam, so it carries nation code, phone, module and language
 * too.
 */
package com.brimemex.future.marble.moudle.auth.model.bean;

/**
 * 校验验证码的请求：发送时的各项加上用户输入的验证码 message
 */
public class CheckSmsParam extends SendSmsParam {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
