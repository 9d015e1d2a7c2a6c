package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Detail-header, category-page and card-feed endpoints of the server stand-in (template
 * NetApis.getHeaderInfo and getCategoryInfo; ChannelAPI.getChannelFeed on the feed sources a
 * category page names, getCategoryBoard and getCityBusinessArea). Events are the "activities" collection (commonTagIds, activityTime with
 * "yyyy-MM-dd HH:mm:ss" times, the card's cellType and the header's fields); a category is its
 * "categories" record (its switches, filters and golden positions) with its tabs from "categoryTabs" (categoryId, commonTagId, name). hasRemind
 * is the logged-in user's NORMAL remind of the event in "reminds".
 */
public class TemplateHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/v1/n/header", request -> {
            long id = Long.parseLong(request.query.get("id"));
            JSONObject activity = store.first("activities", a -> a.getLongValue("id") == id);
            if (activity == null) {
                throw new Backend.Fail(404, "事件不存在");
            }
            return withRemind(request, activity);
        });

        backend.get("/api/m/future/commonCategory/v4/n/detail", request -> {
            String id = request.query.get("id");
            JSONObject category = id == null ? store.first("categories", c -> c.getBooleanValue("mine"))
                    : store.first("categories", c -> c.getString("id").equals(id));
            if (category == null) {
                throw new Backend.Fail(404, "分类不存在");
            }
            long categoryId = category.getLongValue("id");
            String name = category.getString("name");
            JSONObject displayInfo = new JSONObject();
            displayInfo.put("name", name);
            displayInfo.put("enableShowName", category.getBooleanValue("enableShowName"));
            displayInfo.put("enableSearch", category.getBooleanValue("enableSearch"));
            displayInfo.put("enableMap", category.getBooleanValue("enableMap"));
            displayInfo.put("searchPlaceHolder", "搜索" + name);
            displayInfo.put("feeds", category.containsKey("feeds") ? category.getJSONObject("feeds") : new JSONObject());
            JSONArray tabTags = new JSONArray();
            for (JSONObject tab : store.find("categoryTabs", t -> t.getLongValue("categoryId") == categoryId)) {
                JSONObject tag = new JSONObject();
                tag.put("commonTagId", tab.getLongValue("commonTagId"));
                tag.put("name", tab.getString("name"));
                tag.put("commonCategoryId", categoryId);
                tag.put("enableBanner", tab.getBooleanValue("enableBanner"));
                tag.put("onlyImportant", tab.getBooleanValue("onlyImportant"));
                tabTags.add(tag);
            }
            JSONObject answer = new JSONObject();
            answer.put("id", categoryId);
            answer.put("commonTagId", category.getLongValue("commonTagId"));
            answer.put("displayInfo", displayInfo);
            answer.put("tabTags", tabTags);
            answer.put("filters", category.getJSONArray("filters"));
            answer.put("goldenPositions", category.getJSONArray("goldenPositions"));
            return answer;
        });

        // The category's board: its upcoming events (those of its tabs), soonest first, at most three.
        backend.get("/api/m/future/v1/n/board/main", request -> {
            long categoryId = Long.parseLong(request.query.get("categoryId"));
            JSONObject category = store.first("categories", c -> c.getLongValue("id") == categoryId);
            if (category == null) {
                throw new Backend.Fail(404, "分类不存在");
            }
            JSONArray tabTagIds = new JSONArray();
            store.find("categoryTabs", t -> t.getLongValue("categoryId") == categoryId)
                    .forEach(tab -> tabTagIds.add(tab.getLongValue("commonTagId")));
            JSONObject params = new JSONObject();
            params.put("tabTagIds", tabTagIds);
            params.put("size", 3);
            JSONObject board = new JSONObject();
            board.put("categoryId", categoryId);
            board.put("showName", category.getString("name") + "热榜");
            board.put("foldShowTitle", category.getString("name") + "热榜");
            board.put("action", category.getString("action"));
            board.put("activities", feed(request, params).get("list"));
            return board;
        });

        // A city's business areas ("businessAreas": cityId, districtId, districtName, areaName),
        // grouped by district in the order they are stored.
        backend.get("/api/m/future/v1/n/business/area/list/{cityId}", request -> {
            long cityId = Long.parseLong(request.pathVars.get("cityId"));
            Map<Long, JSONObject> districts = new LinkedHashMap<>();
            for (JSONObject area : store.find("businessAreas", a -> a.getLongValue("cityId") == cityId)) {
                JSONObject district = districts.computeIfAbsent(area.getLongValue("districtId"), id -> {
                    JSONObject created = new JSONObject();
                    created.put("districtId", id);
                    created.put("districtName", area.getString("districtName"));
                    created.put("areas", new JSONArray());
                    return created;
                });
                JSONObject item = new JSONObject();
                item.put("id", area.getLongValue("id"));
                item.put("areaName", area.getString("areaName"));
                item.put("districtId", area.getLongValue("districtId"));
                district.getJSONArray("areas").add(item);
            }
            return new ArrayList<>(districts.values());
        });

        Backend.Handler feed = request -> feed(request, request.json());
        backend.post("/api/m/future/v5/n/feed", feed);
        backend.post("/api/m/future/v3/n/specialFeed", feed);
    }

    /**
     * The events of the request's tags (tabTagIds, filterTagIds, commonTagId; none means every
     * event), for the map (mapMode) those with a place within its span: upcoming ones by start time, or with
     * history the ended ones, latest first; paged.
     */
    static JSONObject feed(Backend.Request request, JSONObject params) {
        Set<Long> tags = tagIds(params);
        return feed(request, params, activity -> {
            JSONArray activityTags = activity.getJSONArray("commonTagIds");
            boolean inTags = tags.isEmpty();
            for (int i = 0; activityTags != null && i < activityTags.size(); i++) {
                inTags |= tags.contains(activityTags.getLong(i));
            }
            return inTags && (!params.getBooleanValue("mapMode") || MapHandlers.inSpan(activity, params));
        });
    }

    /**
     * The tags a feed request names: tabTagIds, filterTagIds and commonTagId.
     */
    static Set<Long> tagIds(JSONObject params) {
        Set<Long> tags = new HashSet<>();
        for (String key : new String[]{"tabTagIds", "filterTagIds"}) {
            JSONArray ids = params.getJSONArray(key);
            if (ids != null) {
                ids.forEach(tagId -> tags.add(((Number) tagId).longValue()));
            }
        }
        if (params.getLong("commonTagId") != null) {
            tags.add(params.getLong("commonTagId"));
        }
        return tags;
    }

    /**
     * The events that pass the filter: upcoming ones by start time, or with history the ended ones,
     * latest first; paged. An event stored without a cellType is answered as the plain card 1l_a_001.
     */
    static JSONObject feed(Backend.Request request, JSONObject params, Predicate<JSONObject> filter) {
        boolean history = params.getBooleanValue("history");
        long now = System.currentTimeMillis();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject activity : request.backend.store.all("activities")) {
            if (filter.test(activity) && (endTime(activity) < now) == history) {
                JSONObject item = withRemind(request, activity);
                item.putIfAbsent("cellType", "1l_a_001");
                items.add(item);
            }
        }
        Comparator<JSONObject> byStart = Comparator.comparingLong(TemplateHandlers::startTime);
        items.sort(history ? byStart.reversed() : byStart);
        if ("IMPORTANCE".equals(params.getString("filterOption"))) {
            items.sort(Comparator.comparingInt(activity -> -activity.getIntValue("importance")));
        }
        int page = Math.max(1, params.getIntValue("page"));
        int size = params.getIntValue("size") > 0 ? params.getIntValue("size") : 20;
        JSONObject answer = PerformanceHandlers.page(items, page, size);
        answer.put("history", history);
        answer.put("timestamp", now);
        // The events asked for, not recommended ones in their place.
        answer.put("dataType", "currentQuery");
        return answer;
    }

    /**
     * The activity as a caller gets it: with the caller's remind mark, its time description, its cover
     * medias (one image of its "cover" when it has none) with full picture URLs, and its creator.
     */
    static JSONObject withRemind(Backend.Request request, JSONObject activity) {
        JSONObject item = activity.clone();
        item.put("formatedTimeDesc", timeDesc(activity));
        JSONArray stored = activity.getJSONArray("coverMedias");
        if (stored == null) {
            stored = new JSONArray();
            if (activity.getString("cover") != null) {
                stored.add(new JSONObject().fluentPut("type", "IMAGE")
                        .fluentPut("image", new JSONObject().fluentPut("url", activity.getString("cover"))));
            }
        }
        JSONArray medias = new JSONArray();
        for (int i = 0; i < stored.size(); i++) {
            JSONObject media = JSON.parseObject(stored.getJSONObject(i).toJSONString());
            for (String kind : new String[]{"image", "video"}) {
                JSONObject picture = media.getJSONObject(kind);
                if (picture != null && picture.getString("url") != null && picture.getString("url").startsWith("/")) {
                    picture.put("url", request.backend.baseUrl() + picture.getString("url"));
                }
            }
            medias.add(media);
        }
        item.put("coverMedias", medias);
        item.put("creator", creator(request.backend.store, activity));
        Object userId = request.userId();
        long id = activity.getLongValue("id");
        item.put("hasRemind", userId != null && request.backend.store.first("reminds",
                r -> userId.equals(r.get("userId")) && "NORMAL".equals(r.getString("remindType"))
                        && r.getLongValue("activityId") == id) != null);
        return item;
    }

    /**
     * Who put the activity up: a figure or a channel among its tags, else its site, else the user who
     * published it; null when it has none of them.
     */
    static JSONObject creator(Store store, JSONObject activity) {
        JSONArray tags = activity.getJSONArray("commonTagIds");
        JSONObject node = null;
        for (int i = 0; node == null && tags != null && i < tags.size(); i++) {
            long tag = tags.getLongValue(i);
            node = store.first("figures", f -> f.getLongValue("commonTagId") == tag);
            node = node != null ? node : store.first("channels", c -> c.getLongValue("id") == tag);
        }
        if (node == null) {
            node = activity.containsKey("site") ? activity.getJSONObject("site")
                    : store.first("sites", s -> s.getLongValue("id") == activity.getLongValue("siteId"));
        }
        if (node == null) {
            node = store.first("users", u -> String.valueOf(u.get("id")).equals(activity.getString("publisherId")));
        }
        if (node == null) {
            return null;
        }
        JSONObject creator = new JSONObject();
        creator.put("id", node.get("id"));
        creator.put("name", node.getString("name"));
        return creator;
    }

    /**
     * The activity's time from its activityTime: the start day with its weekday ("2030.07.12 周五"),
     * with the clock time at minute accuracy; a span of days as "2030.07.12-07.14"; a month or year
     * accuracy as "2030.07" or "2030".
     */
    static String timeDesc(JSONObject activity) {
        long start = startTime(activity);
        if (start == Long.MAX_VALUE) {
            return null;
        }
        String accuracy = activity.getJSONObject("activityTime").getString("accuracy");
        if ("YEAR".equals(accuracy) || "YEAR_LONG".equals(accuracy) || "MONTH".equals(accuracy)) {
            return new SimpleDateFormat("MONTH".equals(accuracy) ? "yyyy.MM" : "yyyy").format(start);
        }
        String day = new SimpleDateFormat("yyyy.MM.dd").format(start);
        long end = endTime(activity);
        if (end != Long.MAX_VALUE && !day.equals(new SimpleDateFormat("yyyy.MM.dd").format(end))) {
            return day + "-" + new SimpleDateFormat("MM.dd").format(end);
        }
        return new SimpleDateFormat("MINUTE".equals(accuracy) ? "yyyy.MM.dd EEE HH:mm" : "yyyy.MM.dd EEE", Locale.CHINA).format(start);
    }

    static long startTime(JSONObject activity) {
        return time(activity, "startTime");
    }

    static long endTime(JSONObject activity) {
        return time(activity, "endTime");
    }

    private static long time(JSONObject activity, String key) {
        JSONObject time = activity.getJSONObject("activityTime");
        try {
            return time == null ? Long.MAX_VALUE
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.getString(key)).getTime();
        } catch (ParseException | NullPointerException e) {
            return Long.MAX_VALUE;
        }
    }
}
