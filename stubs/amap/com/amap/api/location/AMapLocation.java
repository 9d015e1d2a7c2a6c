/*
 * Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location), written from the
 * app's callers only: one fix, error code 0 when it succeeded. The stand-in does no reverse
 * geocoding, so the address fields stay null.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String poiName;
    private String province;
    private String city;
    private String cityCode;

    public AMapLocation() {
        super("amap");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
