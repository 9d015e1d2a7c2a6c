/*
 * Singleton around the AMap location client that turns the device position into a server-side City
 * and publishes each result through LiveData. getLocation starts a one-shot fix. On success it
 * publishes the POI name and coordinates and then asks the server which city lies at those
 * coordinates. On an AMap error it falls back to a server lookup by IP and posts the error code.
 * refresh starts this at most once per instance, and only when the system location service and the
 * fine-location permission are both on. selectedLocation starts as Beijing and is replaced by
 * whichever lookup succeeds.
 */
package com.brimemex.future.marble.moudle.allFuture.common.manager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brimemex.future.marble.AHcommon.map.MapUtils;
import com.brimemex.future.marble.AHcommon.map.bean.MapPoint;
import com.brimemex.future.marble.common.mvvm.EventLiveData;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.model.LocationModel;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;

import permissions.dispatcher.PermissionUtils;

/**
 * 管理定位信息，包括缓存已定位结果
 */
public class LocationManager {
    private volatile static LocationManager instance;
    private LocationModel locationModel = new LocationModel();

    /**
     * The last successful fix, set only when the error code is 0.
     */
    public AMapLocation myLocation;
    public MutableLiveData<City> cityLiveData = new MutableLiveData<>();
    public MutableLiveData<String> poiNameLiveData = new MutableLiveData<>();
    public MutableLiveData<String> locationError = new MutableLiveData<>();
    /**
     * Coordinates from the GPS fix or from the IP fallback city; getCurLocation returns null until
     * one has arrived.
     */
    public MutableLiveData<MapPoint> locationLiveData = new MutableLiveData<>();
    /**
     * Receives the AMap error code of a failed fix.
     */
    public EventLiveData<Integer> errorLiveData = new EventLiveData<>();

    /**
     * Only one client exists at a time, because getLocation tears down the previous one.
     */
    private AMapLocationClient mLocationClient = null;
    public City selectedLocation;

    /**
     * Set to true only in refresh. A new instance, created after onDestroy or destroy, starts at
     * false again.
     */
    public boolean localeServiceAvailable = false;

    /**
     * Default selection until a lookup succeeds: Beijing, id 1653.
     */
    private LocationManager() {
        City beiJing = new City();
        beiJing.setId(1653);
        beiJing.setName("北京");
        selectedLocation = beiJing;
    }

    public MapPoint getCurLocation() {
        return locationLiveData.getValue();
    }

    public void getLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            // The old client is stopped and destroyed before its replacement is created, so two
            // clients never run at once.
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(ApplicationManager.getContext());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setNeedAddress(true);
        // One-shot mode: the client delivers a single fix per startLocation call.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        // The lambda parameter shadows the field, which is why the field is written as
        // this.myLocation.
        AMapLocationListener listener = myLocation -> {
            if (myLocation != null) {

                if (myLocation.getErrorCode() == 0) {
                    this.myLocation = myLocation;
                    poiNameLiveData.setValue(myLocation.getPoiName());
                    MapPoint loc = new MapPoint(myLocation.getLatitude(), myLocation.getLongitude());
                    locationLiveData.setValue(loc);
                    // Reverse lookup on the server. On failure cityLiveData falls back to
                    // City.beiJing(), while selectedLocation keeps its previous value.
                    locationModel.getLocation(LocationModel.LOCATION_MODE_LOCATION, myLocation.getLatitude(), myLocation.getLongitude(), new MyBaseModel.NetResultDealer<City>() {
                        @Override
                        public void onSuccess(City city) {
                            // Only cities found from GPS coordinates are marked as locale; the IP
                            // fallback city is not.
                            city.setLocale(true);
                            cityLiveData.setValue(city);
                            selectedLocation = city;
                        }

                        @Override
                        public void onError(String err) {
                            cityLiveData.setValue(City.beiJing());
                            locationError.setValue(err);
                        }
                    });
                    LogUtils.d("location:", myLocation.getProvince() + " " + myLocation.getCity() + " " + myLocation.getCityCode());
                } else {
                    // 换一个定位方式
                    locationModel.getLocation(LocationModel.LOCATION_MODE_IP, 0, 0, new MyBaseModel.NetResultDealer<City>() {
                        @Override
                        public void onSuccess(City city) {
                            double[] latlng = city.getLonLat();
                            if (latlng != null && latlng.length > 1) {
                                // getLonLat holds longitude first, while MapPoint takes latitude
                                // first, as on the GPS path. For example {120.0, 30.0} becomes
                                // MapPoint(30.0, 120.0).
                                MapPoint locationPoint = new MapPoint(latlng[1], latlng[0]);
                                locationLiveData.setValue(locationPoint);
                            }

                            selectedLocation = city;
                            cityLiveData.setValue(city);
                        }

                        @Override
                        public void onError(String err) {
                            cityLiveData.setValue(City.beiJing());
                            locationError.setValue(err);
                        }
                    });
                    // The error code is posted right away, before the IP lookup completes.
                    errorLiveData.setValue(myLocation.getErrorCode());
                }
            }
        };
        mLocationClient.setLocationListener(listener);
        mLocationClient.startLocation();
    }

    public void onDestroy() {
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
            mLocationClient.onDestroy();
        }

        // Clears the singleton. The next getInstance builds a new object with new LiveData, so
        // observers of this one stop receiving updates.
        instance = null;
    }

    /**
     * Opens this app's system details page, found by its package name.
     */
    public void startToSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * For a user who refused location for good: opens the system location switch when the
     * location service is off, otherwise this app's settings page where the permission is granted.
     */
    public void switchLocateService(Fragment fragment) {
        Context context = fragment.requireContext();
        if (!MapUtils.isLocServiceEnable(context)) {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else {
            startToSettings(context);
        }
    }

    public void refresh(Context context) {
        // Once availability has been latched, further calls do nothing, so the location is fetched
        // only once per instance.
        if (localeServiceAvailable) return;
        LogUtils.d("app_permission", "refresh called");
        boolean enable = MapUtils.isLocServiceEnable(context);
        // Both checks have to pass; if either fails nothing happens, and a later call checks
        // again.
        boolean permission = PermissionUtils.hasSelfPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (enable && permission) {
            LogUtils.d("app_permission", "权限开启");
            localeServiceAvailable = true;
            getLocation();
        }
    }

    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike onDestroy, this drops the singleton without releasing the location client.
     */
    public static void destroy() {
        instance = null;
    }
}
