/*
 * Maps any throwable to ResponeThrowable, choosing the code and display text by exception type.
 * Errors that were already converted pass through.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import com.alibaba.fastjson.JSONException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 把请求中的各种异常统一成 ResponeThrowable：errorCode 为服务端的 code 或下面的 ERROR 常量，
 * responseMessage 为可以直接展示的文字。
 */
public class ExceptionHandle {

    public static ResponeThrowable handleException(Throwable e) {
        // Because converted errors come back unchanged, a second pass, as in BaseObserver after
        // ErrorTransformer, keeps the first code.
        if (e instanceof ResponeThrowable) {
            return (ResponeThrowable) e;
        }
        if (e instanceof CustomException) {
            // The server's code becomes errorCode, so a bean with code 1004 yields NOT_LOGIN.
            return new ResponeThrowable(e, ((CustomException) e).code, e.getMessage());
        }
        if (e instanceof HttpException) {
            // The HTTP status becomes errorCode, for example 404, with a generic message.
            return new ResponeThrowable(e, ((HttpException) e).code(), "网络错误");
        }
        if (e instanceof JSONException) {
            return new ResponeThrowable(e, ERROR.PARSE_ERROR, "解析错误");
        }
        if (e instanceof IOException) {
            // Any other IOException, such as a failed connection or a timeout, maps to
            // NETWORK_ERROR.
            return new ResponeThrowable(e, ERROR.NETWORK_ERROR, "网络连接失败，请稍后重试");
        }
        return new ResponeThrowable(e, ERROR.UNKNOWN, "未知错误");
    }

    public static class ERROR {
        public static final int UNKNOWN = 1000;
        public static final int PARSE_ERROR = 1001;
        public static final int NETWORK_ERROR = 1002;
        /**
         * 服务端返回的未登录或登录失效
         */
        public static final int NOT_LOGIN = 1004;
    }

    public static class ResponeThrowable extends Exception {
        public int errorCode;
        public String responseMessage;

        public ResponeThrowable(Throwable throwable, int errorCode, String responseMessage) {
            // The display text doubles as the exception message, and the original throwable stays
            // as the cause that isCustom checks.
            super(responseMessage, throwable);
            this.errorCode = errorCode;
            this.responseMessage = responseMessage;
        }

        /**
         * 服务端返回的业务错误（而不是网络或解析错误）
         */
        public boolean isCustom() {
            // Depends only on the cause, so a CustomException wrapped by handleException counts as
            // custom.
            return getCause() instanceof CustomException;
        }
    }

    /**
     * 接口返回了非成功的 code
     */
    public static class CustomException extends RuntimeException {
        public int code;

        public CustomException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
