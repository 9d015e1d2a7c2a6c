/*
 * Rx transformer that maps each MultiPage emission to its list, for use with compose; the page
 * wrapper is dropped.
 */
package com.brimemex.future.marble.common.rx;

import com.brimemex.future.marble.moudle.net.bean.MultiPage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * <ul>
 * <li>Description: 将MultiPage处理为列表</li>
 * </ul>
 */


public class GetMultiPageListTransformer<T> implements ObservableTransformer<MultiPage<T>, List<T>> {
    /**
     * One shared stateless raw instance is reused for every T.
     */
    private static final GetMultiPageListTransformer instance = new GetMultiPageListTransformer();

    @Override
    public ObservableSource<List<T>> apply(Observable<MultiPage<T>> upstream) {
        return upstream.map(new Function<MultiPage<T>, List<T>>() {
            @Override
            public List<T> apply(MultiPage<T> tMultiPage) throws Exception {
                // If getList returns null, RxJava 2 map signals onError with a
                // NullPointerException instead of emitting a value.
                return tMultiPage.getList();
            }
        });
    }

    public static <T> GetMultiPageListTransformer<T> apply() {
        return instance;
    }
}
