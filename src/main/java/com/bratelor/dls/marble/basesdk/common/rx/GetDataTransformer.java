/*
 * Maps each envelope to its data. Because RxJava rejects null values, a bean with null data ends
 * the stream with an error.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;

import io.reactivex.ObservableTransformer;

/**
 * 取出 NetBaseBean 的 data
 */
public class GetDataTransformer {

    public static <T> ObservableTransformer<NetBaseBean<T>, T> apply() {
        return upstream -> upstream.map(NetBaseBean::getData);
    }
}
