/*
 * Map helpers: a vertex-average center for a point list, a great-circle distance between two
 * LatLng values rounded to two decimals, and Android calls that report whether a location provider
 * is on or open the system location settings.
 */
package com.brimemex.future.marble.AHcommon.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.brimemex.future.marble.AHcommon.map.bean.MapPoint;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class MapUtils {
    /**
     * Request code given to startActivityForResult in gotoLocationSetting, so the activity's
     * result callback can recognise the return from the settings screen.
     */
    public final static int LOCATION_SETTING_REQUEST = 876;

    public final static double EARTH_RADIUS = 6371000; //In meters.

    //计算Polygon的质心
    public static MapPoint centroid(List<MapPoint> polygon) {
        if(CollectionUtils.isEmpty(polygon)){
            return null;
        }
        // Averages the vertices rather than weighting by area; rings built by MapGeometry have
        // already dropped the repeated closing position. Negative longitudes are shifted by 360
        // before summing, so points on both sides of the antimeridian stay together: 179 and -179
        // sum to 360 and average 180, where a plain mean would give 0. Averages above 180 are
        // shifted back into range.
        double latitude = 0, longitude = 0;

        for (MapPoint mapPoint : polygon) {
            latitude += mapPoint.getLatitude();
            longitude += mapPoint.getLongitude() < 0 ? 360 + mapPoint.getLongitude() : mapPoint.getLongitude();
        }

        latitude = latitude / polygon.size();
        longitude = longitude / polygon.size();
        longitude = longitude > 180 ? longitude - 360 : longitude;

        return new MapPoint(latitude, longitude);
    }

    /**
     * Haversine formula on EARTH_RADIUS, so the result is in meters. It is formatted to two
     * decimals with US symbols so parseDouble sees a dot as the decimal separator.
     */
    private static double calculateDistance(LatLng p1, LatLng p2) {
        double lat1Rad = MapUtils.toRadians(p1.getLatitude());
        double lat2Rad = MapUtils.toRadians(p2.getLatitude());
        double sinDeltaLat = Math.sin(MapUtils.toRadians(p2.getLatitude() - p1.getLatitude()) / 2);
        double sinDeltaLng = Math.sin(MapUtils.toRadians(p2.getLongitude() - p1.getLongitude()) / 2);
        double a = sinDeltaLat * sinDeltaLat +
                sinDeltaLng * sinDeltaLng * Math.cos(lat1Rad) * Math.cos(lat2Rad);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(decimalFormat.format(EARTH_RADIUS * c));

    }

    /**
     * A null value becomes 0.0 instead of throwing.
     */
    private static double toRadians(Double v){
        if(v!=null){
            return Math.PI * v / 180;
        }
        return 0.0;
    }

    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either the GPS or the network provider is enabled.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }

        return false;
    }

    public static void gotoLocationSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, LOCATION_SETTING_REQUEST);
    }
}
