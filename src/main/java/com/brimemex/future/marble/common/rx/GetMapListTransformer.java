/*
 * Rx transformer that maps each MapList emission to the List it holds, for use with compose.
 */
package com.brimemex.future.marble.common.rx;

import com.brimemex.future.marble.moudle.net.bean.MapList;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * <ul>
 * <li>Description: 将MapList处理为列表</li>
 * </ul>
 */


public class GetMapListTransformer<T> implements ObservableTransformer<MapList<T>, List<T>> {
    /**
     * One stateless raw instance serves every element type, because the mapping does not depend on
     * T; apply() returns it through an unchecked conversion.
     */
    private static final GetMapListTransformer instance = new GetMapListTransformer();

    @Override
    public ObservableSource<List<T>> apply(Observable<MapList<T>> upstream) {
        return upstream.map(new Function<MapList<T>, List<T>>() {
            @Override
            public List<T> apply(MapList<T> map) throws Exception {
                return map.getList();
            }
        });
    }

    public static <T> GetMapListTransformer<T> apply() {
        return instance;
    }
}
