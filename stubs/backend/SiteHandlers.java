package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

/**
 * The sites endpoint of the server stand-in (SiteApis): the stored "sites" that have a place
 * (geoPoint), those whose name holds "name", else those within "distance" metres of lat/lon,
 * nearest first; paged, the page's sites as "content".
 */
public class SiteHandlers {

    public static void register(Backend backend) {
        backend.post("/api/m/future/site/v1/n/listByMapId", request -> {
            JSONObject param = request.json();
            String name = param.getString("name");
            double lat = param.getDoubleValue("lat");
            double lon = param.getDoubleValue("lon");
            double distance = param.getDoubleValue("distance");
            List<JSONObject> sites = backend.store.find("sites", s -> s.getJSONObject("geoPoint") != null
                    && (name != null ? s.getString("name").contains(name) : metres(s, lat, lon) <= distance));
            if (name == null) sites.sort(Comparator.comparingDouble(s -> metres(s, lat, lon)));
            JSONObject page = PerformanceHandlers.page(sites, Math.max(1, param.getIntValue("page")), Math.max(1, param.getIntValue("size")));
            page.put("content", page.remove("list"));
            return page;
        });
    }

    /** Great-circle distance from the site to the point. */
    private static double metres(JSONObject site, double lat, double lon) {
        JSONObject point = site.getJSONObject("geoPoint");
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(point.getDoubleValue("lat"));
        double dp = p2 - p1, dl = Math.toRadians(point.getDoubleValue("lon") - lon);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
