/*
 * Value type for one latitude/longitude pair. It converts to and from a Mapbox LatLng and a Point
 * Geometry, and it compares by exact coordinate values so it can serve as a HashSet key.
 */
package com.brimemex.future.marble.AHcommon.map.bean;

import com.alibaba.fastjson.JSONObject;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.brimemex.future.marble.AHcommon.map.MapGeometry;

import java.io.Serializable;

public class MapPoint implements Serializable{

    private double latitude;
    private double longitude;

    public MapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * A null LatLng leaves both coordinates at 0.0.
     */
    public MapPoint(LatLng latLng) {
        if(latLng == null){
            return;
        }

        this.latitude = latLng.getLatitude();
        this.longitude = latLng.getLongitude();
    }

    public static MapPoint with(Geometry geometry) {
        if (geometry == null) {
            return null;
        }

        // Returns a point only for Point geometries. Other known types give null, while an unknown
        // type name throws from getByValue.
        MapGeometry mapGeometry = MapGeometry.geometry2MapGeometry(geometry);
        if (mapGeometry != null && mapGeometry.getType() == MapGeometry.GeometryType.POINT) {
            return mapGeometry.getCoordinates().get(0).get(0);
        }
        return null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng toMapBox() {
        return new LatLng(this.latitude, this.longitude);
    }

    public Geometry toGeometry() {
        // Builds GeoJSON-style text with longitude first and parses it with fastjson. The
        // resulting Geometry's mapGeometry stays null until fillMapGeometry is called.
        String map = "{\"type\":\"Point\",\"coordinates\":[" + this.longitude + "," + this.latitude + "]}";
        return JSONObject.parseObject(map, Geometry.class);
    }

    @Override
    public String toString() {
        return  "MapPoint:"+"longitude:" + longitude + ",latitude:" + latitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof MapPoint)) {
            return false;
        }

        MapPoint mapPoint = (MapPoint)o;
        // Double.compare makes NaN equal to NaN and makes 0.0 differ from -0.0, which matches the
        // doubleToLongBits values that hashCode mixes in.
        if (Double.compare(mapPoint.getLatitude(), getLatitude()) != 0) {
            return false;
        }
        return Double.compare(mapPoint.getLongitude(), getLongitude()) != 0 ? false : true;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(getLatitude());
        int result = (int)(temp ^ temp >>> 32);
        temp = Double.doubleToLongBits(getLongitude());
        result = 31 * result + (int)(temp ^ temp >>> 32);
        return result;
    }

}
