/*
 * Converts a parsed geometry, a type name plus nested coordinate arrays, into a flat list of point
 * lists and derives one representative point from it. geometry2MapGeometry resolves the type name
 * through GeometryType. It then either wraps the single point or lets buildPolygons recurse down
 * to the innermost position arrays, so lines, polygon rings and multipolygon rings all end up as
 * lists of MapPoint. getRepresentPoint and getAllCoordinates then read that structure, and both
 * assume type and coordinates were set together.
 */
package com.brimemex.future.marble.AHcommon.map;

import com.alibaba.fastjson.JSONArray;
import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.brimemex.future.marble.AHcommon.map.bean.Geometry;
import com.brimemex.future.marble.AHcommon.map.bean.MapPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 该对象用于图像儿类展示所需要用到的几何信息。
 */
public class MapGeometry {

    private GeometryType type;
    /**
     *
     * 点 [[[longitude,latitude]]]
     *
     * 线 [[[longitude,latitude],[longitude,latitude],...[longitude,latitude]]]
     *
     * 面 [
     *          [  [longitude,latitude],[longitude,latitude],...[longitude,latitude] ],
     *          [  [longitude,latitude],[longitude,latitude],...[longitude,latitude] ],
     *          ...
     *   ]
     */
    private List<List<MapPoint>> coordinates;

    /**
     * Used only by geometry2MapGeometry, which sets both type and coordinates before returning the
     * object.
     */
    private MapGeometry() {

    }


    public MapGeometry(GeometryType type, List<List<MapPoint>> coordinates) {
        this.type = type;
        this.coordinates = coordinates;
    }

    /**
     * 获取所有的多边形
     *              [
     *                  [  [longitude,latitude],[longitude,latitude],...[longitude,latitude] ],
     *                  [  [longitude,latitude],[longitude,latitude],...[longitude,latitude] ],
     *                  ...
     *              ]
     */
    public List<List<MapPoint>> getCoordinates() {
        return coordinates;
    }


    public void setCoordinates(List<List<MapPoint>> coordinates) {
        this.coordinates = coordinates;
    }

    public GeometryType getType() {

        return type;
    }

    public void setType(GeometryType type) {
        this.type = type;
    }

    /**
     * Resolves the name with getByValue, so an unknown or null name throws
     * IllegalArgumentException and the current type stays unchanged.
     */
    public void setType(String typeName) {
        this.setType(GeometryType.getByValue(typeName));
    }

    /**
     * 得到当前区域/坐标点的中心点
     */
    public MapPoint getRepresentPoint() {
        if (CollectionUtils.isEmpty(coordinates)) {
            return null;
        }
        MapPoint mapPoint =null;
        // Points and lines use the first stored point. Polygon types use the centroid of the first
        // list only, so for a MultiPolygon every other ring and polygon is ignored. A type left
        // null throws here, because switching on a null enum throws.
        switch (type) {
            case POINT:
                mapPoint = coordinates.get(0).get(0);
                break;
            case LINE:
                mapPoint = coordinates.get(0).get(0);
                break;
            case POLYGON://计算多边形的中心点
            case MULTIPOLYGON:
                mapPoint = MapUtils.centroid(coordinates.get(0));
                break;
            }
        return mapPoint;
    }


    /**
     * Each constant maps to the type string carried in Geometry.type. The match in getByValue is
     * exact and case-sensitive, so "point" fails.
     */
    public enum GeometryType {
        POINT("Point"),
        LINE("LineString"),
        POLYGON("Polygon"),
        MULTIPOLYGON("MultiPolygon");

        private String typeName;

        GeometryType(String typeName) {
            this.typeName = typeName;
        }

        public static GeometryType getByValue(String typeName) {
            for (GeometryType type : values()) {
                if (type.getTypeName().equals(typeName)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("No element matches " + typeName);
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * Null input gives null. Positions are read as [longitude, latitude] and passed to MapPoint as
     * (latitude, longitude), so [116.4, 39.9] becomes latitude 39.9 and longitude 116.4.
     */
    public static MapGeometry geometry2MapGeometry(Geometry geometry) {
        if (geometry == null) {
            return null;
        }
        String type = geometry.getType();
        JSONArray coordinates = geometry.getCoordinates();
        MapGeometry mapGeometry = new MapGeometry();
        mapGeometry.setType(type);
        List<List<MapPoint>> polygons = new ArrayList<>();
        // Polygon types pass skip 1, which drops the last position of each ring; in GeoJSON that
        // position repeats the first. Lines keep every position.
        switch (mapGeometry.getType()) {
            case POINT:
                List<MapPoint> pointList = new ArrayList<MapPoint>();
                pointList.add(new MapPoint(coordinates.getDouble(1), coordinates.getDouble(0)));
                polygons.add(pointList);
                break;
            case LINE:
                buildPolygons(coordinates, polygons, 0);
                break;
            case POLYGON:
                buildPolygons(coordinates, polygons, 1);
                break;
            case MULTIPOLYGON:
                buildPolygons(coordinates, polygons, 1);
                break;
            default:
                break;
        }
        mapGeometry.setCoordinates(polygons);
        return mapGeometry;
    }

    /**
     * 构建成一个二维的数组，无论多少维，最后都会按照二维的组织结构存储
     *
     * @param skip 每组末尾跳过的点数
     */
    private static void buildPolygons(JSONArray jsonArray, List<List<MapPoint>> polygons, int skip) {
        // The first element's first child decides the depth. If it is still an array, this level
        // holds rings or polygons and each child is recursed into; otherwise this level is a list
        // of positions. A Polygon [[p1..p5],[q1..q4]] with skip 1 yields two lists of 4 and 3
        // points, appended in source order, so holes become separate lists. The array and its
        // first element must be non-empty.
        if (jsonArray.getJSONArray(0).get(0) instanceof JSONArray) {
            for (int i = 0; i < jsonArray.size(); i++) {
                buildPolygons(jsonArray.getJSONArray(i), polygons, skip);
            }
        } else {
            List<MapPoint> polygon = new ArrayList<MapPoint>();
            for (int i = 0; i < jsonArray.size() - skip; i++) {
                JSONArray point = jsonArray.getJSONArray(i);
                polygon.add(new MapPoint(point.getDouble(1), point.getDouble(0)));
            }
            polygons.add(polygon);
        }
    }

    /**
     * 获取所有的点
     */
    public List<MapPoint> getAllCoordinates(){

        // Concatenates every list in order into a new list. Null or empty coordinates yield an
        // empty list, never null.
        List<MapPoint> allCoordinates = new ArrayList<>();
        if(!CollectionUtils.isEmpty(coordinates)){
            for (int i = 0; i < coordinates.size(); i++) {

                for (int j = 0; j < coordinates.get(i).size(); j++) {

                    allCoordinates.add(coordinates.get(i).get(j));
                }
            }
        }
        return allCoordinates;
    }

}
