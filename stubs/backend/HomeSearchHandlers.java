package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Home search of the server stand-in (HomeSearchApi): the stored activities whose title holds the
 * query, paged, with the channels and figures whose name holds it on the first page; and each
 * caller's search history ("searchRecords", newest first, one entry per text).
 */
public class HomeSearchHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.post("/api/m/future/search/v1/home/search", request -> {
            JSONObject param = request.json();
            String query = Objects.toString(param.getString("name"), "").trim().toLowerCase(Locale.ROOT);
            int page = Math.max(1, param.getIntValue("page"));
            int size = param.getIntValue("size") > 0 ? param.getIntValue("size") : 30;
            List<JSONObject> infos = new ArrayList<>();
            for (JSONObject activity : store.all("activities")) {
                if (holds(activity.getString("title"), query)) {
                    JSONObject info = new JSONObject();
                    info.put("title", activity.getString("title"));
                    info.put("activityId", String.valueOf(activity.get("id")));
                    info.put("action", activity.getString("action"));
                    info.put("activityTime", activity.get("activityTime"));
                    // the row's extra line: the places it is held in
                    JSONArray extra = new JSONArray();
                    JSONArray regions = activity.getJSONArray("region");
                    for (int i = 0; regions != null && i < regions.size(); i++) {
                        extra.add(regions.getJSONObject(i).getString("name"));
                    }
                    info.put("extra", extra);
                    infos.add(info);
                }
            }
            JSONObject answer = PerformanceHandlers.page(infos, page, size);
            answer.put("infoList", answer.remove("list"));
            JSONArray channels = new JSONArray();
            JSONArray nodes = new JSONArray();
            if (page == 1) {
                for (JSONObject channel : store.all("channels")) {
                    if (holds(channel.getString("name"), query)) {
                        JSONObject item = new JSONObject();
                        item.put("id", channel.get("id"));
                        item.put("name", channel.getString("name"));
                        item.put("action", channel.getString("action"));
                        item.put("docCount", String.valueOf(countInTag(store, channel.getLongValue("commonTagId"))));
                        channels.add(item);
                    }
                }
                for (JSONObject figure : store.all("figures")) {
                    if (holds(figure.getString("name"), query)) {
                        JSONObject item = new JSONObject();
                        item.put("id", String.valueOf(figure.get("id")));
                        item.put("name", figure.getString("name"));
                        item.put("action", "/nodeDetail?nodeId=" + figure.get("id") + "&nodeType=figure");
                        item.put("total", String.valueOf(countInTag(store, figure.getLongValue("commonTagId"))));
                        nodes.add(item);
                    }
                }
            }
            answer.put("channelList", channels);
            answer.put("nodeList", nodes);
            return answer;
        });

        backend.post("/api/m/future/search/v1/home/saveRecord", request -> {
            Object userId = request.userId();
            String name = Objects.toString(request.json().getString("name"), "").trim();
            if (!name.isEmpty()) {
                store.remove("searchRecords", r -> Objects.equals(r.get("userId"), userId) && name.equals(r.getString("name")));
                JSONObject record = new JSONObject();
                record.put("userId", userId);
                record.put("name", name);
                store.put("searchRecords", record);
            }
            return new JSONObject();
        });

        backend.post("/api/m/future/search/v1/home/delRecord", request -> {
            Object userId = request.userId();
            store.remove("searchRecords", r -> Objects.equals(r.get("userId"), userId));
            return new JSONObject();
        });

        backend.post("/api/m/future/search/v1/home/record", request -> {
            Object userId = request.userId();
            List<String> names = new ArrayList<>();
            for (JSONObject record : store.find("searchRecords", r -> Objects.equals(r.get("userId"), userId))) {
                names.add(0, record.getString("name"));
            }
            JSONObject answer = new JSONObject();
            answer.put("recordList", names);
            return answer;
        });
    }

    private static boolean holds(String text, String query) {
        return !query.isEmpty() && text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    private static int countInTag(Store store, long tagId) {
        int count = 0;
        for (JSONObject activity : store.all("activities")) {
            JSONArray ids = activity.getJSONArray("commonTagIds");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                if (ids.getLongValue(i) == tagId) {
                    count++;
                }
            }
        }
        return count;
    }
}
