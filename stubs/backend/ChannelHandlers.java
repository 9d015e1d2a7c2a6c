package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Channel endpoints of the server stand-in (ChannelAPI, DialogApi): the channels are the
 * "categories" (code, name, positionType; the template type defaults to the first category
 * template), a channel's children are its tabs ("categoryTabs"), and its feeds, boards and the
 * festival and variety feeds are the stored "activities" whose channelCode is the channel's code
 * (with figureId: the activities holding that figure's commonTagId, 0 for any figure's), by region, time or
 * importance. The common search finds activities by title. A channel's pop-up form is its
 * "dialogs" record, shown until the caller has saved choices for it ("dialogChoices").
 */
public class ChannelHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/v1/n/channel/list", request -> {
            List<JSONObject> channels = new ArrayList<>();
            store.all("categories").forEach(category -> channels.add(channel(category)));
            return channels;
        });

        backend.get("/api/m/future/v1/n/channel/{channelCode}/basicInfo", request -> {
            JSONObject category = category(store, request.pathVars.get("channelCode"));
            JSONObject info = new JSONObject();
            info.put("channelCode", category.getString("code"));
            info.put("name", category.getString("name"));
            return info;
        });

        backend.get("/api/m/future/v1/n/channel/{channelCode}/children", request -> {
            long categoryId = category(store, request.pathVars.get("channelCode")).getLongValue("id");
            List<JSONObject> children = new ArrayList<>();
            for (JSONObject tab : store.find("categoryTabs", t -> t.getLongValue("categoryId") == categoryId)) {
                JSONObject child = new JSONObject();
                child.put("id", tab.getLongValue("commonTagId"));
                child.put("commonTagId", tab.getLongValue("commonTagId"));
                child.put("name", tab.getString("name"));
                children.add(child);
            }
            return children;
        });

        // The channel's upcoming activities as banners.
        backend.get("/api/m/future/{channelCode}/v1/n/board/list", request -> {
            String code = request.pathVars.get("channelCode");
            List<JSONObject> banners = new ArrayList<>();
            for (Object item : channelFeed(request, code, new JSONObject()).getJSONArray("list")) {
                JSONObject activity = (JSONObject) item;
                JSONObject banner = new JSONObject();
                banner.put("id", activity.get("id"));
                banner.put("title", activity.getString("title"));
                banner.put("cover", activity.get("cover"));
                banner.put("action", activity.getString("action"));
                banners.add(banner);
            }
            return banners;
        });

        // The variety shows of the month that startTime falls in, by start time.
        backend.post("/api/m/future/variety/v1/n/month/feed", request -> {
            JSONObject params = request.json();
            java.util.Calendar month = java.util.Calendar.getInstance();
            month.setTimeInMillis(params.getLongValue("startTime"));
            int year = month.get(java.util.Calendar.YEAR);
            int monthOfYear = month.get(java.util.Calendar.MONTH);
            List<JSONObject> shows = new ArrayList<>();
            for (JSONObject activity : store.find("activities", a -> "variety".equals(a.getString("channelCode")))) {
                month.setTimeInMillis(TemplateHandlers.startTime(activity));
                if (month.get(java.util.Calendar.YEAR) == year && month.get(java.util.Calendar.MONTH) == monthOfYear) {
                    shows.add(TemplateHandlers.withRemind(request, activity));
                }
            }
            shows.sort(java.util.Comparator.comparingLong(TemplateHandlers::startTime));
            return shows;
        });

        Backend.Handler feed = request -> channelFeed(request, request.pathVars.get("channelCode"), request.json());
        backend.post("/api/m/future/{channelCode}/v1/n/feed", feed);
        backend.post("/api/m/future/{channelCode}/v1/n/activity/feed", feed);

        // Activities whose title holds the query, in the channel when one is named.
        backend.get("/api/m/search/allfuture/common/sug", request -> {
            String query = request.query.getOrDefault("query", "");
            String channel = request.query.get("channel");
            List<JSONObject> sugs = new ArrayList<>();
            for (JSONObject activity : store.find("activities", a -> !query.isEmpty()
                    && a.getString("title").contains(query) && (channel == null || channel.equals(a.getString("channelCode"))))) {
                JSONObject sug = new JSONObject();
                sug.put("title", activity.getString("title"));
                sug.put("action", activity.getString("action"));
                sugs.add(sug);
            }
            return PerformanceHandlers.page(sugs, Integer.parseInt(request.query.getOrDefault("page", "1")),
                    Integer.parseInt(request.query.getOrDefault("size", "20")));
        });

        backend.get("/api/m/future/v1/n/dialog/info", request -> {
            String code = request.query.get("channelCode");
            JSONObject dialog = store.first("dialogs", d -> code.equals(d.getString("channelCode")));
            JSONObject chosen = choices(request, code);
            JSONObject info = new JSONObject();
            info.put("channelCode", code);
            info.put("showDialog", dialog != null && chosen == null);
            info.put("dialog", dialog);
            info.put("chosenValue", chosen == null ? new JSONArray() : chosen.getJSONArray("chosenList"));
            return info;
        });

        backend.post("/api/m/future/v2/n/dialog/save", request -> {
            JSONObject param = request.json();
            String code = param.getString("channelCode");
            Object userId = request.userId();
            store.remove("dialogChoices", c -> code.equals(c.getString("channelCode")) && Objects.equals(userId, c.get("userId")));
            JSONObject choice = new JSONObject();
            choice.put("userId", userId);
            choice.put("channelCode", code);
            choice.put("chosenList", param.getJSONArray("chosenList") == null ? new JSONArray() : param.getJSONArray("chosenList"));
            store.put("dialogChoices", choice);
            return choice.getJSONArray("chosenList");
        });
    }

    /**
     * A category as the app's Channel, its feed the channel feed of its code.
     */
    static JSONObject channel(JSONObject category) {
        JSONObject channel = category.clone();
        channel.putIfAbsent("type", "list_category_001");
        JSONObject feeds = new JSONObject();
        feeds.put("source", "/api/m/future/" + category.getString("code") + "/v1/n/feed");
        feeds.put("style", new JSONObject());
        channel.put("feeds", feeds);
        JSONObject banner = new JSONObject();
        banner.put("style", new JSONObject());
        channel.put("banner", banner);
        return channel;
    }

    private static JSONObject category(Store store, String code) {
        JSONObject category = store.first("categories", c -> code.equals(c.getString("code")));
        if (category == null) {
            throw new Backend.Fail(404, "频道不存在");
        }
        return category;
    }

    private static JSONObject choices(Backend.Request request, String code) {
        Object userId = request.userId();
        return request.backend.store.first("dialogChoices",
                c -> code.equals(c.getString("channelCode")) && Objects.equals(userId, c.get("userId")));
    }

    /**
     * The channel's activities (or, on the celebrity channel, with figureId a figure's, 0 for any figure's) in the region
     * (regionId, 0 for all), from startTime on, or for history before endTime.
     */
    static JSONObject channelFeed(Backend.Request request, String code, JSONObject params) {
        // figureId is sent by every feed (0 by default); only the celebrity channel's feeds are a figure's
        Long figureId = "starCalendar".equals(code) ? params.getLong("figureId") : null;
        int regionId = params.getIntValue("regionId");
        long from = params.getLongValue("startTime");
        long to = params.getLongValue("endTime");
        boolean history = params.getBooleanValue("history");
        List<Long> figureTags = new ArrayList<>();
        for (JSONObject figure : request.backend.store.find("figures", f -> figureId != null && (figureId == 0 || f.getLongValue("id") == figureId))) {
            figureTags.add(figure.getLongValue("commonTagId"));
        }
        Predicate<JSONObject> filter = activity -> {
            JSONArray tags = activity.getJSONArray("commonTagIds");
            boolean inChannel = figureId == null ? code.equals(activity.getString("channelCode"))
                    : tags != null && tags.stream().anyMatch(tag -> figureTags.contains(((Number) tag).longValue()));
            long start = TemplateHandlers.startTime(activity);
            return inChannel && (regionId == 0 || activity.getIntValue("regionId") == regionId)
                    && (history ? to == 0 || start < to : start >= from);
        };
        return TemplateHandlers.feed(request, params, filter);
    }
}
