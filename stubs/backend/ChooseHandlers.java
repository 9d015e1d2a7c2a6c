package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel and category choosing endpoints of the server stand-in (FutureHomeApi): the channel
 * groups ("channelGroups"), a group's channels and the channel search ("channels", each naming its
 * groupId), and the user's category layout ("categories"; a user's saved order in
 * "userCategories"). A channel's hasFollowed and focusNum come from the "follows" collection that
 * NodeHandlers' follow/save keeps.
 */
public class ChooseHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/commonTag/v1/n/group/list", request -> store.all("channelGroups"));

        backend.get("/api/m/future/commonTag/v1/n/group/tag/list", request -> {
            long groupId = Long.parseLong(request.query.get("groupId"));
            return PerformanceHandlers.page(channels(request, c -> c.getLongValue("groupId") == groupId),
                    Integer.parseInt(request.query.getOrDefault("page", "1")),
                    Integer.parseInt(request.query.getOrDefault("size", "10")));
        });

        // Channels whose name holds the query; with none, moreTags offers the first channels.
        backend.get("/api/m/future/commonTag/v1/n/search", request -> {
            String name = request.query.getOrDefault("name", "");
            JSONObject answer = PerformanceHandlers.page(
                    channels(request, c -> !name.isEmpty() && c.getString("name").contains(name)),
                    Integer.parseInt(request.query.getOrDefault("page", "1")),
                    Integer.parseInt(request.query.getOrDefault("size", "10")));
            List<JSONObject> more = channels(request, c -> true);
            answer.put("moreTags", answer.getLongValue("totalElements") > 0 ? new ArrayList<>()
                    : more.subList(0, Math.min(3, more.size())));
            return answer;
        });

        backend.get("/api/m/future/v2/n/user/channel/list", ChooseHandlers::layout);
        backend.get("/api/m/future/v3/n/user/channel/list", ChooseHandlers::layout);

        backend.post("/api/m/future/v2/y/user/channel/save", request -> {
            Object userId = request.requireUser();
            JSONObject param = request.json();
            store.remove("userCategories", l -> String.valueOf(userId).equals(l.getString("userId")));
            JSONObject layout = new JSONObject();
            layout.put("userId", userId);
            layout.put("channels", ids(param.getJSONArray("channels")));
            layout.put("cancelChannels", ids(param.getJSONArray("cancelChannels")));
            store.put("userCategories", layout);
            return true;
        });
    }

    private static List<JSONObject> channels(Backend.Request request, java.util.function.Predicate<JSONObject> filter) {
        Object userId = request.userId();
        List<JSONObject> answer = new ArrayList<>();
        for (JSONObject stored : request.backend.store.find("channels", filter)) {
            JSONObject channel = stored.clone();
            long id = channel.getLongValue("id");
            int attentionType = channel.getIntValue("attentionType");
            List<JSONObject> follows = request.backend.store.find("follows",
                    f -> f.getLongValue("toId") == id && f.getIntValue("attentionType") == attentionType);
            channel.put("focusNum", follows.size());
            channel.put("hasFollowed", follows.stream().anyMatch(f -> String.valueOf(userId).equals(f.getString("userId"))));
            answer.add(channel);
        }
        return answer;
    }

    /**
     * The saved layout of the logged-in user, else the categories marked "mine" as my channels;
     * every category in neither list is an other channel.
     */
    static JSONObject layout(Backend.Request request) {
        Store store = request.backend.store;
        Object userId = request.userId();
        JSONObject saved = userId == null ? null
                : store.first("userCategories", l -> String.valueOf(userId).equals(l.getString("userId")));
        List<JSONObject> mine = new ArrayList<>();
        List<JSONObject> cancel = new ArrayList<>();
        List<JSONObject> other = new ArrayList<>();
        if (saved != null) {
            for (Object id : saved.getJSONArray("channels")) {
                mine.add(category(store, ((Number) id).longValue()));
            }
            for (Object id : saved.getJSONArray("cancelChannels")) {
                cancel.add(category(store, ((Number) id).longValue()));
            }
        } else {
            mine.addAll(store.find("categories", c -> c.getBooleanValue("mine")));
        }
        for (JSONObject category : store.all("categories")) {
            if (!mine.contains(category) && !cancel.contains(category)) {
                other.add(category);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("myChannels", mine);
        answer.put("cancelChannels", cancel);
        answer.put("otherChannels", other);
        return answer;
    }

    private static JSONObject category(Store store, long id) {
        return store.first("categories", c -> c.getLongValue("id") == id);
    }

    private static List<Long> ids(JSONArray items) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; items != null && i < items.size(); i++) {
            ids.add(items.getJSONObject(i).getLong("id"));
        }
        return ids;
    }
}
