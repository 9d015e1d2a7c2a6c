package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Figure and site endpoints of the server stand-in (CelebrityAPI, NodeAPI, ChannelAPI): the
 * celebrities ("figures", by regionName), the caller's followed ones and the search by name, each
 * with hasFollowed from the "follows" that NodeHandlers keeps (attentionType 1); follow and unfollow
 * by id; and a figure's or site's activities: the stored "activities" holding its
 * commonTagId or naming it as siteId, upcoming or past, as lists and as the node page's card feed (of a tag for other node types).
 */
public class CelebrityHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/v1/n/figure/list", request -> {
            String region = request.query.get("regionName");
            return page(request, celebrities(request, f -> region == null || region.equals(f.getString("regionName"))));
        });

        backend.get("/api/m/future/v1/y/figure/followed/list", request -> {
            Object userId = request.requireUser();
            return celebrities(request, f -> followed(store, userId, f.getLongValue("id")));
        });

        backend.get("/api/m/future/v1/n/figure/sug", request -> {
            String name = request.query.getOrDefault("sugParam", "");
            return page(request, celebrities(request, f -> !name.isEmpty() && f.getString("name").contains(name)));
        });

        backend.get("/api/m/search/allfuture/figure/sug", request -> {
            String name = request.query.getOrDefault("query", "");
            List<JSONObject> artists = new ArrayList<>();
            for (JSONObject figure : celebrities(request, f -> !name.isEmpty() && f.getString("name").contains(name))) {
                JSONObject artist = new JSONObject();
                artist.put("id", figure.get("id"));
                artist.put("name", figure.getString("name"));
                artist.put("avatar", figure.getJSONObject("cover") == null ? null : figure.getJSONObject("cover").getString("url"));
                artists.add(artist);
            }
            return page(request, artists);
        });

        backend.post("/api/m/future/v1/y/figure/follow", request -> follow(request, true));
        backend.post("/api/m/future/v1/y/figure/unFollow", request -> follow(request, false));

        for (String type : new String[]{"figure", "site"}) {
            backend.get("/api/m/future/v1/n/" + type + "/upcomingList", request -> nodeList(request, type, false));
            backend.get("/api/m/future/v1/n/" + type + "/historyList", request -> nodeList(request, type, true));
        }

        // The node page's cards: commonTagId is the node's id.
        backend.post("/api/m/future/w1/n/{type}/feed", request -> {
            JSONObject params = request.json();
            return TemplateHandlers.feed(request, params, of(request.pathVars.get("type"), params.getLongValue("commonTagId")));
        });
    }

    private static Object nodeList(Backend.Request request, String type, boolean history) {
        JSONObject params = new JSONObject();
        params.put("history", history);
        params.put("page", Integer.parseInt(request.query.getOrDefault("page", "1")));
        params.put("size", Integer.parseInt(request.query.getOrDefault("size", "20")));
        long id = Long.parseLong(request.query.get("id"));
        JSONObject figure = "figure".equals(type) ? request.backend.store.first("figures", f -> f.getLongValue("id") == id) : null;
        return TemplateHandlers.feed(request, params, of(type, figure == null ? id : figure.getLongValue("commonTagId")));
    }

    /** The activities of a site (siteId), else of a tag or a figure's tag (commonTagIds). */
    private static Predicate<JSONObject> of(String type, long id) {
        return activity -> {
            if ("site".equals(type)) {
                return activity.getLongValue("siteId") == id;
            }
            JSONArray ids = activity.getJSONArray("commonTagIds");
            return ids != null && ids.contains((int) id);
        };
    }

    /** Body {"id": figure id} (or toId): follows or unfollows the figure as NodeHandlers' follow/save does. */
    private static Object follow(Backend.Request request, boolean follow) {
        Object userId = request.requireUser();
        JSONObject param = request.json();
        long id = param.containsKey("id") ? param.getLongValue("id") : param.getLongValue("toId");
        request.backend.store.remove("follows", f -> String.valueOf(userId).equals(f.getString("userId"))
                && f.getLongValue("toId") == id && f.getIntValue("attentionType") == 1);
        if (follow) {
            JSONObject record = new JSONObject();
            record.put("userId", userId);
            record.put("toId", id);
            record.put("attentionType", 1);
            record.put("createTime", CommentHandlers.now());
            request.backend.store.put("follows", record);
        }
        return null;
    }

    private static boolean followed(Store store, Object userId, long figureId) {
        return userId != null && store.first("follows", f -> String.valueOf(userId).equals(f.getString("userId"))
                && f.getLongValue("toId") == figureId && f.getIntValue("attentionType") == 1) != null;
    }

    /** Figures as the app's Celebrity: follow fields, star page link, picture URL on this server. */
    private static List<JSONObject> celebrities(Backend.Request request, Predicate<JSONObject> filter) {
        Object userId = request.userId();
        List<JSONObject> answer = new ArrayList<>();
        for (JSONObject figure : request.backend.store.find("figures", filter)) {
            JSONObject celebrity = figure.clone();
            long id = figure.getLongValue("id");
            JSONObject cover = celebrity.getJSONObject("cover");
            if (cover != null && cover.getString("url").startsWith("/")) {
                cover = cover.clone();
                cover.put("url", request.backend.baseUrl() + cover.getString("url"));
                celebrity.put("cover", cover);
            }
            celebrity.put("attentionType", 1);
            celebrity.put("module", "FIGURE");
            celebrity.put("moduleId", id);
            celebrity.put("action", "/stardetail?id=" + id);
            celebrity.put("hasFollowed", followed(request.backend.store, userId, id));
            answer.add(celebrity);
        }
        return answer;
    }

    private static JSONObject page(Backend.Request request, List<JSONObject> records) {
        return PerformanceHandlers.page(records, Integer.parseInt(request.query.getOrDefault("page", "1")),
                Integer.parseInt(request.query.getOrDefault("size", "20")));
    }
}
