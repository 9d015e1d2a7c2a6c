/*
 * Serves the events app's read side from the shared Store: register binds each route to a lambda
 * that reads "activities", "interests", "sites", "scripts", "follows" and "users" and shapes the
 * reply. feed is the core: it drops events past their end time and those failing the chosen, tag,
 * site, theme, date, user and followed-user filters. It sorts the rest by start time, then
 * re-sorts by distance for NEARBY with a geo point, or by interest count when hotFlag is set.
 * Every event goes through event(), which adds its site, publisher, interested users and the
 * caller's hasInterested flag. page cuts the list via PerformanceHandlers.page and renames "list"
 * to "content".
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The events app's side of the server stand-in (ActivityFeedApi, NodeApi's share info), over the
 * events the AllFuture handlers keep ("activities", those with an activityTime): the feeds (followed
 * users' events, nearby by distance, recommended, a site's, script's or tag's events, the promoted
 * ones marked "chosen"), a category's hot board, the search, one event, the logged-in user's
 * interest ("interests": userId, eventId, createTime) and who is interested, and the shops
 * ("sites"), their scripts ("scripts"), the share texts and a poster's mini-program code. Each
 * event is answered with its publisher ("publisherId") and interested users, the caller's interest
 * and its distance fields.
 */
public class EventFeedHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.post("/api/m/future/event/v1/n/feed", request -> feed(request, request.json(), false));

        backend.post("/api/m/future/event/v1/n/chosen", request -> feed(request, request.json(), true));

        backend.get("/api/m/future/event/v1/info", request ->
                event(request, stored(store, Long.parseLong(request.query.get("id")))));

        // The category's events (those of its tabs' tags), most wanted first, at most three.
        backend.get("/api/m/future/v2/n/board/main", request -> {
            long categoryId = Long.parseLong(request.query.get("categoryId"));
            JSONObject category = store.first("categories", c -> c.getLongValue("id") == categoryId);
            if (category == null) {
                throw new Backend.Fail(404, "分类不存在");
            }
            JSONArray tagIds = new JSONArray();
            store.find("categoryTabs", t -> t.getLongValue("categoryId") == categoryId)
                    .forEach(tab -> tagIds.add(tab.getLongValue("commonTagId")));
            JSONObject params = new JSONObject();
            params.put("tagIds", tagIds);
            params.put("hotFlag", true);
            params.put("size", 3);
            JSONObject board = new JSONObject();
            board.put("showName", category.getString("name") + "热榜");
            board.put("action", category.getString("action"));
            board.put("events", feed(request, params, false).get("content"));
            return board;
        });

        // Events whose title holds the keyword, with the matched range of each title.
        backend.post("/api/m/future/event/v1/n/search", request -> {
            JSONObject param = request.json();
            String keyword = Objects.toString(param.getString("keyword"), "").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject stored : events(store)) {
                int start = keyword.isEmpty() ? -1 : stored.getString("title").indexOf(keyword);
                if (start >= 0) {
                    JSONObject event = event(request, stored);
                    JSONObject range = new JSONObject();
                    range.put("start", start);
                    range.put("end", start + keyword.length());
                    JSONObject fragments = new JSONObject();
                    fragments.put("title", List.of(range));
                    event.put("highLightFragments", fragments);
                    found.add(event);
                }
            }
            return page(found, param);
        });

        backend.post("/api/m/future/interested/v1/y/interestedIn", request -> interest(request, true));

        backend.post("/api/m/future/interested/v1/y/interested/cancel", request -> interest(request, false));

        // The users interested in an event ("mapId"), latest first.
        backend.post("/api/m/future/interested/v1/n/userList", request -> {
            JSONObject param = request.json();
            long eventId = param.getLongValue("mapId");
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject interest : interests(store, eventId)) {
                JSONObject user = user(store, interest.get("userId"));
                if (user != null) {
                    JSONObject info = user.clone();
                    info.put("username", info.remove("name"));
                    info.put("avatar", url(request, user.getString("avatar")));
                    users.add(info);
                }
            }
            return page(users, param);
        });

        // The shops of a script ("mapId"), of the given business type, nearest first.
        backend.get("/api/wxsp/future/site/v1/n/listByMapId", request -> {
            JSONObject script = script(store, Long.parseLong(request.query.get("mapId")));
            String businessType = request.query.get("businessType");
            double lat = Double.parseDouble(request.query.getOrDefault("lat", "0"));
            double lon = Double.parseDouble(request.query.getOrDefault("lon", "0"));
            List<JSONObject> sites = new ArrayList<>();
            for (JSONObject site : store.find("sites", s -> script.getJSONArray("siteIds").contains(s.getIntValue("id"))
                    && (businessType == null || businessType.isEmpty() || businessType.equals(s.getString("businessType"))))) {
                sites.add(site(request, site));
            }
            if (lat != 0 || lon != 0) {
                sites.sort(Comparator.comparingDouble(s -> AmapHandlers.distance(lat, lon, s.getJSONObject("geoPoint"))));
            }
            return page(sites, request.query);
        });

        // A shop's scripts, those whose title holds "title" when it is given.
        backend.get("/api/m/future/theme/site/list", request -> {
            int siteId = Integer.parseInt(request.query.get("siteId"));
            String title = Objects.toString(request.query.get("title"), "");
            List<JSONObject> scripts = new ArrayList<>();
            for (JSONObject script : store.find("scripts", s -> s.getJSONArray("siteIds").contains(siteId)
                    && s.getString("title").contains(title))) {
                scripts.add(fiction(request, script));
            }
            return page(scripts, request.query);
        });

        backend.get("/api/wxsp/future/larp/script/v1/n/info", request ->
                fiction(request, script(store, Long.parseLong(request.query.get("scriptId")))));

        backend.get("/api/wxsp/future/site/v1/n/infoByMerchantId", request -> {
            long merchantId = Long.parseLong(request.query.get("merchantId"));
            return site(request, found(store.first("sites", s -> s.getLongValue("merchantId") == merchantId)));
        });

        backend.get("/api/wxsp/future/site/v1/n/infoBySiteId", request -> {
            long siteId = Long.parseLong(request.query.get("siteId"));
            return site(request, found(store.first("sites", s -> s.getLongValue("id") == siteId)));
        });

        // The mini-program code of a page and scene (a poster's code for an event): a QR code of both.
        backend.get("/api/m/future/v1/n/wxsp/wxacodeunlimited", request -> new Backend.Raw(200, "image/png",
                PaymentHandlers.qrPng(request.query.get("page") + "?scene=" + request.query.get("scene"))));

        // The share texts of an event: its title, place and time, its page and cover.
        backend.get("/api/m/future/v1/share/getShareInfo", request -> {
            JSONObject event = event(request, stored(store, Long.parseLong(request.query.get("id"))));
            JSONObject share = new JSONObject();
            share.put("shareTitle", event.getString("title"));
            share.put("miniProgramShareTitle", event.getString("title"));
            share.put("shareDesc", event.getString("eventStartTime") + " " + Objects.toString(event.getString("addressName"), ""));
            share.put("shareLink", backend.baseUrl() + "/activityDetail?id=" + event.getLongValue("id"));
            share.put("miniProgramLink", "/pages/event/detail?id=" + event.getLongValue("id"));
            JSONObject icon = new JSONObject();
            icon.put("url", event.getString("coverUrl"));
            share.put("shareIcon", icon);
            return share;
        });
    }

    /**
     * A page of events not over by their end time: of the followed users (FOLLOWED), nearest first
     * (NEARBY), or by start time, the most wanted first with hotFlag; of the tags, site, script or
     * user asked for, starting on the day asked for.
     */
    static JSONObject feed(Backend.Request request, JSONObject param, boolean chosen) {
        Store store = request.backend.store;
        Object userId = request.userId();
        String feedType = Objects.toString(param.getString("feedType"), "");
        JSONArray tagIds = param.getJSONArray("tagIds");
        long now = System.currentTimeMillis();
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject stored : events(store)) {
            if (MapHandlers.time(stored, "endTime") < now
                    || chosen && !stored.getBooleanValue("chosen")
                    || tagIds != null && !tagIds.isEmpty() && stored.getJSONArray("commonTagIds").stream()
                    .noneMatch(tag -> tagIds.stream().anyMatch(t -> ((Number) t).longValue() == ((Number) tag).longValue()))
                    || param.get("siteId") != null && param.getLongValue("siteId") != stored.getLongValue("siteId")
                    || param.get("themeId") != null && param.getLongValue("themeId") != stored.getLongValue("themeId")
                    || param.get("startTime") != null && MapHandlers.time(stored, "startTime") < param.getLongValue("startTime")
                    || param.get("endTime") != null && MapHandlers.time(stored, "startTime") >= param.getLongValue("endTime") + 24 * 3600 * 1000L) {
                continue;
            }
            JSONObject event = event(request, stored);
            List<JSONObject> related = event.getJSONArray("relatedLocationInfo").toJavaList(JSONObject.class);
            if (param.get("userId") != null && related.stream().noneMatch(u -> u.getLongValue("id") == param.getLongValue("userId"))) {
                continue;
            }
            if ("FOLLOWED".equals(feedType)) {
                related.removeIf(u -> userId == null || store.first("follows", f -> String.valueOf(userId).equals(f.getString("userId"))
                        && f.getIntValue("attentionType") == 0 && f.getLongValue("toId") == u.getLongValue("id")) == null);
                if (related.isEmpty()) {
                    continue;
                }
                event.put("relatedLocationInfo", related);
            }
            if ("NEARBY".equals(feedType) && event.get("geo") == null) {
                continue;
            }
            events.add(event);
        }
        events.sort(Comparator.comparing(e -> e.getString("eventStartTime")));
        JSONObject geo = param.getJSONObject("geo");
        if ("NEARBY".equals(feedType) && geo != null) {
            events.sort(Comparator.comparingDouble(e -> AmapHandlers.distance(geo.getDoubleValue("lat"), geo.getDoubleValue("lon"), e.getJSONObject("geo"))));
        } else if (param.getBooleanValue("hotFlag")) {
            events.sort(Comparator.comparingInt(e -> -interests(store, e.getLongValue("id")).size()));
        }
        return page(events, param);
    }

    /** An event as the events app reads it (EventItem), with the caller's interest. */
    static JSONObject event(Backend.Request request, JSONObject stored) {
        Store store = request.backend.store;
        long id = stored.getLongValue("id");
        JSONObject event = new JSONObject();
        for (String key : new String[]{"id", "title", "eventType", "eventTypeName", "sourceType", "address", "addressName",
                "cityAreaId", "merchantId", "themeId", "productId", "groupId", "registrationFormId", "activeStatus",
                "groupStatus", "registrationStatus", "minOfPeople", "maxOfMen", "maxOfWomen", "maxOfSecret", "board", "tags",
                "registrationStartTime", "registrationEndTime", "price"}) {
            if (stored.get(key) != null) {
                event.put(key, stored.get(key));
            }
        }
        // Sign-up is open until the event is over where the event sets no window of its own.
        event.putIfAbsent("registrationStartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(0)));
        event.putIfAbsent("registrationEndTime", stored.getJSONObject("activityTime").getString("endTime"));
        // The detail page lists the event's tags as its related channels, each opening its tag page.
        event.put("relatedTags", stored.get("tags"));
        event.put("onlineFlag", stored.getBooleanValue("online"));
        event.put("coverUrl", url(request, stored.getString("cover")));
        event.put("eventStartTime", stored.getJSONObject("activityTime").getString("startTime"));
        event.put("eventEndTime", stored.getJSONObject("activityTime").getString("endTime"));
        if (stored.getString("gps") != null) {
            event.put("geo", MapHandlers.point(stored));
        }
        JSONObject site = store.first("sites", s -> s.getLongValue("id") == stored.getLongValue("siteId"));
        if (site != null) {
            JSONObject eventSite = new JSONObject();
            eventSite.put("id", site.get("id"));
            eventSite.put("name", site.getString("name"));
            eventSite.put("address", site.getString("address"));
            eventSite.put("phones", site.get("phones"));
            eventSite.put("cover", cover(request, site));
            event.put("site", eventSite);
            event.put("siteName", site.getString("name"));
        }
        List<JSONObject> related = new ArrayList<>();
        JSONObject publisher = user(store, stored.get("publisherId"));
        if (publisher != null) {
            related.add(relatedUser(request, publisher, "USER_PUBLISH", stored.getString("createTime")));
        }
        for (JSONObject interest : interests(store, id)) {
            JSONObject user = user(store, interest.get("userId"));
            if (user != null) {
                related.add(relatedUser(request, user, "USER_INTERESTED", interest.getString("createTime")));
            }
        }
        event.put("relatedLocationInfo", related);
        Object userId = request.userId();
        event.put("hasInterested", userId != null && interests(store, id).stream()
                .anyMatch(i -> String.valueOf(userId).equals(i.getString("userId"))));
        return event;
    }

    private static JSONObject relatedUser(Backend.Request request, JSONObject user, String type, String time) {
        JSONObject info = new JSONObject();
        info.put("id", user.get("id"));
        info.put("name", user.getString("name"));
        info.put("avatar", url(request, user.getString("avatar")));
        info.put("gender", user.getString("gender"));
        info.put("geo", user.get("geo"));
        info.put("kolUserFlag", user.getBooleanValue("kol"));
        info.put("type", type);
        info.put("createTime", time);
        return info;
    }

    private static Object interest(Backend.Request request, boolean in) throws Exception {
        Object userId = request.requireUser();
        Store store = request.backend.store;
        long eventId = Long.parseLong(request.form().get("interestedId"));
        stored(store, eventId);
        store.remove("interests", i -> i.getLongValue("eventId") == eventId && String.valueOf(userId).equals(i.getString("userId")));
        if (in) {
            JSONObject interest = new JSONObject();
            interest.put("userId", userId);
            interest.put("eventId", eventId);
            interest.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            store.put("interests", interest);
        }
        return in;
    }

    /** A shop (TagInfo) with its follower count and the caller's follow of its tag (attentionType 1). */
    private static JSONObject site(Backend.Request request, JSONObject stored) {
        JSONObject site = stored.clone();
        site.put("cover", cover(request, stored));
        JSONObject point = stored.getJSONObject("geoPoint");
        if (point != null) {
            site.put("siteGps", point.getDoubleValue("lon") + "," + point.getDoubleValue("lat"));
        }
        site.put("backgroundImg", site.getString("cover"));
        Object userId = request.userId();
        List<JSONObject> follows = request.backend.store.find("follows",
                f -> f.getIntValue("attentionType") == 1 && f.getLongValue("toId") == stored.getLongValue("tagId"));
        site.put("followNum", follows.size());
        site.put("hasFollowed", follows.stream().anyMatch(f -> String.valueOf(userId).equals(f.getString("userId"))));
        return site;
    }

    private static JSONObject fiction(Backend.Request request, JSONObject stored) {
        JSONObject fiction = stored.clone();
        fiction.put("cover", url(request, stored.getString("cover")));
        return fiction;
    }

    private static List<JSONObject> events(Store store) {
        return store.find("activities", a -> a.getJSONObject("activityTime") != null);
    }

    private static JSONObject stored(Store store, long id) {
        return found(store.first("activities", a -> a.getLongValue("id") == id && a.getJSONObject("activityTime") != null));
    }

    private static JSONObject script(Store store, long id) {
        return found(store.first("scripts", s -> s.getLongValue("id") == id));
    }

    private static JSONObject found(JSONObject record) {
        if (record == null) {
            throw new Backend.Fail(404, "不存在");
        }
        return record;
    }

    private static JSONObject user(Store store, Object id) {
        return id == null ? null : store.first("users", u -> String.valueOf(id).equals(u.getString("id")));
    }

    /** An event's interests, latest first. */
    private static List<JSONObject> interests(Store store, long eventId) {
        List<JSONObject> interests = store.find("interests", i -> i.getLongValue("eventId") == eventId);
        interests.sort(Comparator.comparing((JSONObject i) -> i.getString("createTime")).reversed());
        return interests;
    }

    private static String cover(Backend.Request request, JSONObject site) {
        JSONObject cover = site.getJSONObject("cover");
        return cover == null ? null : url(request, cover.getString("url"));
    }

    /** A stored picture path as a URL here; full URLs stay. */
    private static String url(Backend.Request request, String path) {
        return path == null || path.startsWith("http") ? path : request.backend.baseUrl() + path;
    }

    /** A PageObject page: "page" from 1, "size" 20 unless given. */
    private static JSONObject page(List<JSONObject> records, Map<String, ?> param) {
        int page = param.get("page") == null ? 1 : Math.max(1, Integer.parseInt(String.valueOf(param.get("page"))));
        int size = param.get("size") == null ? 20 : Math.max(1, Integer.parseInt(String.valueOf(param.get("size"))));
        JSONObject answer = PerformanceHandlers.page(records, page, size);
        answer.put("size", size);
        answer.put("content", answer.remove("list"));
        return answer;
    }
}
