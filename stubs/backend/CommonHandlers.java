package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * City and country endpoints of the server stand-in (CommonAPI): the city lists, locating a city
 * by coordinates or by the caller's address, the caller's recently located cities and the
 * country list. Inland cities are the "cities" collection, overseas ones belong to the records of
 * "countries"; recent cities are kept per user (or per anonymous caller) in "recentCities".
 */
public class CommonHandlers {

    static final int RECENT_LIMIT = 10;

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/v1/n/city/list", request -> {
            JSONObject set = new JSONObject(true);
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            List<JSONObject> inland = new ArrayList<>(store.all("cities"));
            inland.sort((a, b) -> a.getString("initial").compareTo(b.getString("initial")));
            for (JSONObject city : inland) {
                JSONObject group = groups.computeIfAbsent(city.getString("initial"), initial -> {
                    JSONObject g = new JSONObject(true);
                    g.put("initial", initial);
                    g.put("cities", new JSONArray());
                    return g;
                });
                group.getJSONArray("cities").add(city(city));
            }
            set.put("inlandCities", new ArrayList<>(groups.values()));
            set.put("inlandHotCities", cities(store.find("cities", c -> c.getBooleanValue("hot"))));
            set.put("foreignCities", areas(store.all("countries")));
            List<JSONObject> foreignHot = new ArrayList<>();
            for (JSONObject country : store.find("countries", c -> c.getBooleanValue("hot"))) {
                foreignHot.addAll(cities(country.getJSONArray("cities").toJavaList(JSONObject.class)));
            }
            set.put("foreignHotCities", foreignHot);
            set.put("recentCities", recent(store, caller(request)));
            return set;
        });

        // mode LOCATION finds the city nearest to lat/lon; IP (or no mode) answers the city of
        // the caller's address, which for a local caller is the city marked ipDefault.
        backend.get("/api/m/future/v1/n/city/query", request -> {
            String mode = request.query.getOrDefault("mode", "IP");
            JSONObject found;
            if ("LOCATION".equals(mode)) {
                double lat = Double.parseDouble(request.query.get("lat"));
                double lon = Double.parseDouble(request.query.get("lon"));
                found = nearest(store, lat, lon);
            } else {
                found = store.first("cities", c -> c.getBooleanValue("ipDefault"));
            }
            if (found == null) {
                throw new Backend.Fail(404, "未找到城市");
            }
            String caller = caller(request);
            int id = found.getIntValue("id");
            store.remove("recentCities", r -> caller.equals(r.getString("caller")) && r.getIntValue("cityId") == id);
            JSONObject entry = new JSONObject();
            entry.put("caller", caller);
            entry.put("cityId", id);
            entry.put("at", System.nanoTime());
            store.put("recentCities", entry);
            return city(found);
        });

        backend.get("/api/m/future/v1/n/city/recent/list", request -> recent(store, caller(request)));

        backend.get("/api/m/future/v1/n/country/list", request -> {
            JSONObject result = new JSONObject(true);
            List<JSONObject> recommend = new ArrayList<>();
            for (JSONObject country : store.find("countries", c -> c.getBooleanValue("recommend"))) {
                recommend.add(country(country));
            }
            result.put("recommendCountries", recommend);
            result.put("areas", areas(store.all("countries")));
            return result;
        });
    }

    private static String caller(Backend.Request request) {
        Object userId = request.userId();
        return userId == null ? "anonymous" : String.valueOf(userId);
    }

    /** The caller's located cities, the latest first. */
    private static List<JSONObject> recent(Store store, String caller) {
        List<JSONObject> entries = store.find("recentCities", r -> caller.equals(r.getString("caller")));
        entries.sort((a, b) -> Long.compare(b.getLongValue("at"), a.getLongValue("at")));
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject entry : entries) {
            JSONObject city = byId(store, entry.getIntValue("cityId"));
            if (city != null && result.size() < RECENT_LIMIT) {
                result.add(city(city));
            }
        }
        return result;
    }

    private static List<JSONObject> allCities(Store store) {
        List<JSONObject> all = new ArrayList<>(store.all("cities"));
        for (JSONObject country : store.all("countries")) {
            all.addAll(country.getJSONArray("cities").toJavaList(JSONObject.class));
        }
        return all;
    }

    private static JSONObject byId(Store store, int id) {
        for (JSONObject city : allCities(store)) {
            if (city.getIntValue("id") == id) {
                return city;
            }
        }
        return null;
    }

    /** centerGps is "longitude,latitude"; distance is compared on the sphere. */
    private static JSONObject nearest(Store store, double lat, double lon) {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject city : allCities(store)) {
            String[] gps = city.getString("centerGps").split(",");
            double cityLon = Math.toRadians(Double.parseDouble(gps[0]));
            double cityLat = Math.toRadians(Double.parseDouble(gps[1]));
            double a = Math.toRadians(lat);
            double cos = Math.sin(a) * Math.sin(cityLat)
                    + Math.cos(a) * Math.cos(cityLat) * Math.cos(Math.toRadians(lon) - cityLon);
            double distance = Math.acos(Math.max(-1, Math.min(1, cos)));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }

    /** Countries grouped by their area, in the order the areas first appear. */
    private static List<JSONObject> areas(List<JSONObject> countries) {
        Map<String, JSONObject> areas = new LinkedHashMap<>();
        for (JSONObject country : countries) {
            JSONObject area = areas.computeIfAbsent(country.getString("area"), name -> {
                JSONObject a = new JSONObject(true);
                a.put("areaName", name);
                a.put("countries", new JSONArray());
                return a;
            });
            area.getJSONArray("countries").add(country(country));
        }
        return new ArrayList<>(areas.values());
    }

    private static JSONObject country(JSONObject country) {
        JSONObject result = new JSONObject(true);
        result.put("id", country.get("id"));
        result.put("countryName", country.get("countryName"));
        result.put("cities", cities(country.getJSONArray("cities").toJavaList(JSONObject.class)));
        return result;
    }

    private static List<JSONObject> cities(List<JSONObject> cities) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject city : cities) {
            result.add(city(city));
        }
        return result;
    }

    /** The fields the app's City reads. */
    private static JSONObject city(JSONObject city) {
        JSONObject result = new JSONObject(true);
        result.put("id", city.get("id"));
        result.put("name", city.get("name"));
        result.put("code", city.get("code"));
        result.put("centerGps", city.get("centerGps"));
        return result;
    }
}
