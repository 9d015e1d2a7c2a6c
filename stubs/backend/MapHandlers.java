package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The map page's endpoints of the server stand-in: the categories shown on the map with their map
 * settings ("mapCategories" of data/map.json), and the map feed: the events ("activities") that have
 * a place ("gps", "longitude,latitude") and are not over by the start time (now when it is 0),
 * within the visible span around the map's point, in the city of the region asked for (by name,
 * from "cities") and with one of the tags asked for, ordered by time or by importance, paged.
 */
public class MapHandlers {

    static final int DEFAULT_SIZE = 10;

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/v2/n/map/calendar", request -> {
            int regionId = Integer.parseInt(request.query.getOrDefault("regionId", "0"));
            return store.find("mapCategories", category -> regionId == 0
                    || category.getJSONObject("displayInfo").getIntValue("defaultRegionId") == 0
                    || category.getJSONObject("displayInfo").getIntValue("defaultRegionId") == regionId);
        });

        backend.post("/api/m/future/v1/n/map/feed", request -> {
            JSONObject param = request.json();
            long startTime = param.getLongValue("startTime") > 0 ? param.getLongValue("startTime") : System.currentTimeMillis();
            int regionId = param.getIntValue("regionId");
            JSONObject city = store.first("cities", c -> c.getIntValue("id") == regionId);
            JSONArray tagIds = param.getJSONArray("tabTagIds");
            List<JSONObject> found = new ArrayList<>(store.find("activities", activity ->
                    inSpan(activity, param) && activity.getJSONObject("activityTime") != null
                            && time(activity, "endTime") >= startTime
                            && (city == null || inCity(activity, city.getString("name")))
                            && (tagIds == null || tagIds.isEmpty() || hasTag(activity, tagIds))));
            if ("IMPORTANCE".equals(param.getString("filterOption"))) {
                found.sort(Comparator.comparingInt((JSONObject a) -> a.getIntValue("importance")).reversed());
            } else {
                found.sort(Comparator.comparingLong(a -> time(a, "startTime")));
            }
            int page = Math.max(1, param.getIntValue("page"));
            int size = param.getIntValue("size") > 0 ? param.getIntValue("size") : DEFAULT_SIZE;
            JSONObject result = PerformanceHandlers.page(found, page, size);
            result.put("timestamp", System.currentTimeMillis());
            // The events asked for, as the other feeds answer.
            result.put("dataType", "currentQuery");
            return result;
        });
    }

    /** Whether the activity has a place within the visible span ("distance" across) around the request's point. */
    static boolean inSpan(JSONObject activity, JSONObject param) {
        Double lat = param.getDouble("lat");
        Double lon = param.getDouble("lon");
        double distance = param.getString("distance") == null ? 0 : Double.parseDouble(param.getString("distance"));
        return activity.getString("gps") != null && (lat == null || lon == null || distance <= 0
                || AmapHandlers.distance(lat, lon, point(activity)) <= distance / 2);
    }

    private static boolean hasTag(JSONObject activity, JSONArray tagIds) {
        JSONArray activityTags = activity.getJSONArray("commonTagIds");
        for (int i = 0; activityTags != null && i < activityTags.size(); i++) {
            for (int j = 0; j < tagIds.size(); j++) {
                if (activityTags.getLongValue(i) == tagIds.getLongValue(j)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean inCity(JSONObject activity, String cityName) {
        JSONArray regions = activity.getJSONArray("region");
        for (int i = 0; regions != null && i < regions.size(); i++) {
            if (cityName.equals(regions.getJSONObject(i).getString("name"))) {
                return true;
            }
        }
        return false;
    }

    /** The activity's point: its gps is "longitude,latitude". */
    static JSONObject point(JSONObject activity) {
        String[] gps = activity.getString("gps").split(",");
        JSONObject point = new JSONObject();
        point.put("lat", Double.parseDouble(gps[1]));
        point.put("lon", Double.parseDouble(gps[0]));
        return point;
    }

    static long time(JSONObject activity, String field) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .parse(activity.getJSONObject("activityTime").getString(field)).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
