/*
 * Transformer that turns failed envelopes into errors and converts every error to
 * ResponeThrowable.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * 非成功的 NetBaseBean 变成 CustomException，所有错误都转换成 ExceptionHandle.ResponeThrowable。
 * 返回原始类型，调用处按 NetBaseBean 或其 data 的类型书写都可以。
 */
public class ErrorTransformer {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> ObservableTransformer apply() {
        return upstream -> ((Observable<Object>) upstream)
                .map(o -> {
                    // Only a NetBaseBean with a non-200 code becomes an error. Other objects and
                    // successful beans pass through unchanged.
                    if (o instanceof NetBaseBean && !((NetBaseBean) o).isOk()) {
                        NetBaseBean bean = (NetBaseBean) o;
                        throw new ExceptionHandle.CustomException(bean.getCode(), bean.getMessage());
                    }
                    return o;
                })
                .onErrorResumeNext((Throwable t) -> Observable.error(ExceptionHandle.handleException(t)));
    }
}
