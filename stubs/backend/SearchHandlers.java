package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search endpoint of the server stand-in (AllFutureSearchApi): the activities of one category
 * ("activities" collection, each naming its commonTagIds) whose title holds the query, paged.
 */
public class SearchHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/search/common/sug/v1", request -> {
            String query = request.query.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
            long tag = Long.parseLong(request.query.get("tag"));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject activity : store.all("activities")) {
                String title = activity.getString("title");
                boolean inTag = false;
                for (Object id : activity.getJSONArray("commonTagIds")) {
                    inTag |= ((Number) id).longValue() == tag;
                }
                if (inTag && !query.isEmpty() && title != null && title.toLowerCase(Locale.ROOT).contains(query)) {
                    JSONObject item = new JSONObject();
                    item.put("title", title);
                    item.put("action", activity.getString("action"));
                    items.add(item);
                }
            }
            return PerformanceHandlers.page(items,
                    Integer.parseInt(request.query.getOrDefault("page", "1")),
                    Integer.parseInt(request.query.getOrDefault("size", "20")));
        });
    }
}
