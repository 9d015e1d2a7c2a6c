package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Performance endpoints of the server stand-in (PerformanceAPI): the pictures and videos of an
 * activity, from the "media" collection (each record names its activityId), in the order stored.
 * Seeded pictures are placeholders ("placeholders") served by BaseHandlers.
 */
public class PerformanceHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/v1/n/media/list", request -> {
            long activityId = Long.parseLong(request.query.get("activityId"));
            List<JSONObject> media = new ArrayList<>();
            for (JSONObject record : store.find("media", m -> m.getLongValue("activityId") == activityId)) {
                media.add(withBase(request.backend, record));
            }
            return page(media, Integer.parseInt(request.query.getOrDefault("page", "1")),
                    Integer.parseInt(request.query.getOrDefault("size", "20")));
        });
    }

    /**
     * A copy of the record whose picture path (e.g. /images/x.png) is a URL on this server.
     */
    static JSONObject withBase(Backend backend, JSONObject record) {
        JSONObject copy = record.clone();
        JSONObject image = copy.getJSONObject("image");
        if (image != null && image.getString("url").startsWith("/")) {
            image = image.clone();
            image.put("url", backend.baseUrl() + image.getString("url"));
            copy.put("image", image);
        }
        return copy;
    }

    /**
     * One page (counted from 1) of the records, as the app's PageObject.
     */
    static JSONObject page(List<JSONObject> records, int page, int size) {
        JSONObject answer = new JSONObject();
        int from = Math.min(records.size(), Math.max(0, (page - 1) * size));
        answer.put("page", page);
        answer.put("totalElements", records.size());
        answer.put("totalPages", (records.size() + size - 1) / size);
        answer.put("list", new ArrayList<>(records.subList(from, Math.min(records.size(), from + size))));
        return answer;
    }
}
