/*
 * Bean for a geometry as parsed by fastjson: a type name and its raw nested coordinate array, with
 * an optional converted MapGeometry kept alongside.
 */
package com.brimemex.future.marble.AHcommon.map.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.brimemex.future.marble.AHcommon.map.MapGeometry;

import java.io.Serializable;

public class Geometry implements Serializable {

    @JSONField(name = "type")
    private String type;
    @JSONField(name = "coordinates")
    private JSONArray coordinates;

    /**
     * Stays null until fillMapGeometry or setMapGeometry is called. It is not refreshed when type
     * or coordinates change later.
     */
    private MapGeometry mapGeometry;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONArray getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(JSONArray coordinates) {
        this.coordinates = coordinates;
    }

    public MapGeometry getMapGeometry() {
        return mapGeometry;
    }

    public void fillMapGeometry() {
        this.mapGeometry = MapGeometry.geometry2MapGeometry(this);
    }

    public void setMapGeometry(MapGeometry mapGeometry) {
        this.mapGeometry = mapGeometry;
    }

    /**
     * Coordinates are stored longitude first, matching the [longitude, latitude] order that
     * geometry2MapGeometry reads.
     */
    public static Geometry fromPoint(double longitude, double latitude) {
        Geometry geometry = new Geometry();
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(longitude);
        jsonArray.add(latitude);
        geometry.setCoordinates(jsonArray);
        geometry.setType("Point");
        return geometry;
    }
}
