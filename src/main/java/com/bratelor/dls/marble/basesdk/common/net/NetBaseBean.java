/*
 * Response envelope with a code, a message and data. isOk accepts only 200, so any other code,
 * including an unset 0, counts as failure, and data may be null in either case.
 */
package com.bratelor.dls.marble.basesdk.common.net;

/**
 * 接口返回的统一外层：code 为 200 表示成功，data 为内容，message 为失败说明。
 */
public class NetBaseBean<T> {

    public static final int CODE_OK = 200;

    private int code;

    private String message;

    private T data;

    public boolean isOk() {
        return code == CODE_OK;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
