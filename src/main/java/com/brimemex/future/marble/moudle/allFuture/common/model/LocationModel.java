/*
 * Server calls for location data. The full city list comes back as a transformed Observable for
 * the caller to subscribe to. Recent cities, a position-to-city lookup and the country list report
 * through dealer callbacks.
 */
package com.brimemex.future.marble.moudle.allFuture.common.model;

import com.bratelor.dls.marble.basesdk.common.rx.ErrorTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.GetDataTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.SchedulersTransformer;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CitySetResponse;
import com.brimemex.future.marble.moudle.allFuture.common.net.NetAPIs;

import io.reactivex.Observable;

/**
 * 提供城市信息
 */
public class LocationModel extends MyBaseModel {

    /**
     * Mode values for getLocation. LocationManager sends LOCATION with real coordinates and IP
     * with 0, 0.
     */
    public final static String LOCATION_MODE_LOCATION = "LOCATION";
    public final static String LOCATION_MODE_IP = "IP";

    public Observable<CitySetResponse> queryCityList() {
        return mRepositoryManager.obtainRetrofitService(NetAPIs.CommonAPI.class).queryCityList()
                .compose(ErrorTransformer.apply())
                .compose(GetDataTransformer.apply())
                .compose(SchedulersTransformer.apply());
    }

    public void queryRecentQueryCities(NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.CommonAPI.class).getRecentQueryCities(), dealer);
    }

    /**
     * 获取当前位置信息
     */
    public void getLocation(String mode, double lat, double lng, NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.CommonAPI.class).getLocation(mode, lat, lng), dealer);
    }

    public void getCountries(NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.CommonAPI.class).getCountryList(), dealer);
    }
}
