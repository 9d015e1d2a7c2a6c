/*
 * Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services.poisearch), written from the
 * app's callers only. The POI search is a server: this client asks the server replacement
 * (stubs/backend AmapHandlers, at the "app.baseUrl" setting) for places by keyword, type and city,
 * or around a point, or for one place by id, off the main thread, and answers the listener on the
 * main thread with code 1000 (found) or an error code with no result.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PoiSearch {

    /** The setting naming the server replacement's address. */
    public static final String BASE_URL_PROPERTY = "app.baseUrl";
    static final int CODE_OK = 1000;
    static final int CODE_FAILED = 1802;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        Uri.Builder uri = Uri.parse("/amap/poi/search").buildUpon()
                .appendQueryParameter("keywords", query.keyword)
                .appendQueryParameter("page", String.valueOf(query.pageNum))
                .appendQueryParameter("pageSize", String.valueOf(query.pageSize));
        if (query.type != null) uri.appendQueryParameter("types", query.type);
        if (query.city != null) uri.appendQueryParameter("city", query.city);
        if (bound != null) {
            uri.appendQueryParameter("lat", String.valueOf(bound.center.getLatitude()))
                    .appendQueryParameter("lon", String.valueOf(bound.center.getLongitude()))
                    .appendQueryParameter("radius", String.valueOf(bound.radius));
        }
        String path = uri.build().toString();
        new Thread(() -> {
            ArrayList<PoiItem> pois = null;
            try {
                JSONArray list = new JSONArray(get(path));
                pois = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    PoiItem poi = item(list.getJSONObject(i));
                    if (bound != null) {
                        poi.setDistance((int) AMapUtils.calculateLineDistance(
                                new LatLng(bound.center.getLatitude(), bound.center.getLongitude()),
                                new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude())));
                    }
                    pois.add(poi);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<PoiItem> found = pois;
            handler.post(() -> {
                if (listener != null) {
                    listener.onPoiSearched(found == null ? null : new PoiResult(found), found == null ? CODE_FAILED : CODE_OK);
                }
            });
        }).start();
    }

    public void searchPOIIdAsyn(String poiId) {
        String path = Uri.parse("/amap/poi/detail").buildUpon().appendQueryParameter("id", poiId).build().toString();
        new Thread(() -> {
            PoiItem item = null;
            try {
                item = item(new JSONObject(get(path)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            PoiItem found = item;
            handler.post(() -> {
                if (listener != null) {
                    listener.onPoiItemSearched(found, found == null ? CODE_FAILED : CODE_OK);
                }
            });
        }).start();
    }

    private static PoiItem item(JSONObject poi) {
        PoiItem item = new PoiItem(poi.optString("id"), new LatLonPoint(poi.optDouble("lat"), poi.optDouble("lon")),
                poi.optString("name"), poi.optString("address"));
        item.setProvinceCode(poi.optString("provinceCode"));
        item.setCityCode(poi.optString("cityCode"));
        item.setAdCode(poi.optString("adCode"));
        return item;
    }

    private static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(BASE_URL_PROPERTY) + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).get("data").toString();
        } finally {
            connection.disconnect();
        }
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageNum = 1;
        int pageSize = 20;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        String extensions;
        boolean distanceSort;

        /** "all" asks for the places' details as well; this search answers the same fields either way. */
        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }

        public String getExtensions() {
            return extensions;
        }

        /** Around a point the places come nearest first in any case. */
        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }
}
