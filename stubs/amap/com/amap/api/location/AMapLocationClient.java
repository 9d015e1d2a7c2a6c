/*
 * Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location), written from
 * the app's callers only. Location is a device: this client reports the position given by the
 * system property "amap.location" ("latitude,longitude[,poiName]"), or a failed fix (error code
 * 12) when the property is unset or unreadable. Fixes are delivered on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** The setting that holds this device's position. */
    public static final String LOCATION_PROPERTY = "amap.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the position setting and posts one fix to the listener; with a once-only option the
     * client stops after it.
     */
    public void startLocation() {
        started = true;
        handler.post(() -> {
            if (!started) return;
            AMapLocation location = read(System.getProperty(LOCATION_PROPERTY));
            if (option.isOnceLocation()) started = false;
            if (listener != null) listener.onLocationChanged(location);
        });
    }

    static AMapLocation read(String setting) {
        AMapLocation location = new AMapLocation();
        if (setting == null || setting.trim().isEmpty()) {
            location.setErrorCode(12);
            return location;
        }
        String[] parts = setting.split(",");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            if (parts.length > 2) location.setPoiName(parts[2].trim());
        } catch (RuntimeException e) {
            location.setErrorCode(12);
        }
        return location;
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        started = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
