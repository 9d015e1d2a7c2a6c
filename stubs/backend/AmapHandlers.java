package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's POI search stand-in (the search server behind stubs/amap's PoiSearch): places of the
 * "pois" collection (data/amap.json) whose name or address holds the keywords, of the given type
 * and city (a city code or name), or within a radius of a point (nearest first), paged; and one
 * place by id.
 */
public class AmapHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/amap/poi/search", request -> {
            String keywords = request.query.getOrDefault("keywords", "");
            String types = request.query.get("types");
            String city = request.query.get("city");
            boolean around = request.query.containsKey("lat") && request.query.containsKey("lon");
            double lat = around ? Double.parseDouble(request.query.get("lat")) : 0;
            double lon = around ? Double.parseDouble(request.query.get("lon")) : 0;
            double radius = Double.parseDouble(request.query.getOrDefault("radius", "3000"));
            List<JSONObject> found = new ArrayList<>(store.find("pois", poi ->
                    (keywords.isEmpty() || poi.getString("name").contains(keywords) || poi.getString("address").contains(keywords))
                            && (types == null || types.isEmpty() || types.equals(poi.getString("type")))
                            && (city == null || city.isEmpty() || city.equals(poi.getString("cityCode")) || city.equals(poi.getString("city")))
                            && (!around || distance(lat, lon, poi) <= radius)));
            if (around) {
                found.sort((a, b) -> Double.compare(distance(lat, lon, a), distance(lat, lon, b)));
            }
            int page = Math.max(1, Integer.parseInt(request.query.getOrDefault("page", "1")));
            int size = Math.max(1, Integer.parseInt(request.query.getOrDefault("pageSize", "20")));
            int from = Math.min(found.size(), (page - 1) * size);
            return new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
        });

        backend.get("/amap/poi/detail", request -> {
            String id = request.query.get("id");
            JSONObject poi = store.first("pois", p -> p.getString("id").equals(id));
            if (poi == null) {
                throw new Backend.Fail(404, "未找到地点");
            }
            return poi;
        });
    }

    /** Metres between a point and a place, on a sphere. */
    static double distance(double lat, double lon, JSONObject poi) {
        double dLat = Math.toRadians(poi.getDoubleValue("lat") - lat);
        double dLon = Math.toRadians(poi.getDoubleValue("lon") - lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(poi.getDoubleValue("lat"))) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
