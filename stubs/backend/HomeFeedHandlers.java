package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AllFuture home endpoints of the server stand-in (FutureHomeApi): the timeline of the stored
 * "activities" of a day by hour (in the city and with the tags asked for), the region's
 * recommendation banner (its upcoming activities), a city's "weather" records from today on, and
 * the v1 form of the user's channel layout that ChooseHandlers keeps ("userCategories").
 */
public class HomeFeedHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        // The asked day's activities, grouped by start hour ("yyyy-MM-dd HH"; "today" for those of a
        // whole day); preDate and nextDate are the nearest days before and after it with activities.
        backend.get("/api/m/future/overall/listByDay", request -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String day = format.format(Long.parseLong(request.query.get("date")));
            String city = cityName(store, Integer.parseInt(request.query.getOrDefault("cityCode", "0")));
            String tagIds = request.query.getOrDefault("tagIds", "");
            List<JSONObject> activities = store.find("activities", a -> inCity(a, city) && hasTag(a, tagIds)
                    && TemplateHandlers.startTime(a) != Long.MAX_VALUE);
            activities.sort(Comparator.comparingLong(TemplateHandlers::startTime));
            Map<String, List<JSONObject>> hours = new LinkedHashMap<>();
            long preDate = 0;
            long nextDate = 0;
            for (JSONObject activity : activities) {
                String start = new SimpleDateFormat("yyyy-MM-dd HH").format(TemplateHandlers.startTime(activity));
                String startDay = start.substring(0, 10);
                if (startDay.compareTo(day) < 0) {
                    preDate = format.parse(startDay).getTime();
                } else if (startDay.equals(day)) {
                    JSONObject item = TemplateHandlers.withRemind(request, activity);
                    item.put("jumpUrl", activity.getString("action"));
                    boolean wholeDay = !"MINUTE".equals(activity.getJSONObject("activityTime").getString("accuracy"));
                    hours.computeIfAbsent(wholeDay ? "today" : start, h -> new ArrayList<>()).add(item);
                } else if (nextDate == 0) {
                    nextDate = format.parse(startDay).getTime();
                }
            }
            JSONArray responseData = new JSONArray();
            for (Map.Entry<String, List<JSONObject>> hour : hours.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("dateStr", hour.getKey());
                item.put("number", hour.getValue().size());
                item.put("pageInfo", PerformanceHandlers.page(hour.getValue(), 1, hour.getValue().size()));
                responseData.add(item);
            }
            JSONObject answer = new JSONObject();
            answer.put("responseData", responseData);
            answer.put("preDate", preDate);
            answer.put("nextDate", nextDate);
            return answer;
        });

        backend.get("/api/m/future/recommend/v1/n/banner", request -> {
            String city = cityName(store, Integer.parseInt(request.query.getOrDefault("regionId", "0")));
            JSONArray banners = new JSONArray();
            long now = System.currentTimeMillis();
            for (JSONObject activity : store.find("activities", a -> inCity(a, city) && TemplateHandlers.endTime(a) >= now)) {
                JSONObject banner = new JSONObject();
                banner.put("id", activity.get("id"));
                banner.put("title", activity.getString("title"));
                banner.put("action", activity.getString("action"));
                // Its first cover picture (an event of the events shell has a cover path instead).
                JSONArray medias = activity.getJSONArray("coverMedias");
                banner.put("cover", CommunityHandlers.image(request, medias != null && !medias.isEmpty()
                        ? medias.getJSONObject(0).getJSONObject("image") : new JSONObject().fluentPut("url", activity.getString("cover"))));
                banners.add(banner);
            }
            JSONObject answer = new JSONObject();
            answer.put("regionId", Integer.parseInt(request.query.getOrDefault("regionId", "0")));
            answer.put("banners", banners);
            return answer;
        });

        backend.get("/api/m/future/v1/n/weather/query/{cityId}", request -> {
            long cityId = Long.parseLong(request.pathVars.get("cityId"));
            String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            List<JSONObject> days = store.find("weather",
                    w -> w.getLongValue("cityId") == cityId && w.getString("date").compareTo(today) >= 0);
            days.sort(Comparator.comparing(w -> w.getString("date")));
            return days;
        });

        backend.get("/api/m/future/v1/n/user/channel/list", request -> {
            JSONObject layout = ChooseHandlers.layout(request);
            for (String key : new String[]{"myChannels", "cancelChannels", "otherChannels"}) {
                List<JSONObject> channels = new ArrayList<>();
                for (Object category : layout.getJSONArray(key)) {
                    channels.add(ChannelHandlers.channel((JSONObject) category));
                }
                layout.put(key, channels);
            }
            return layout;
        });

        backend.post("/api/m/future/v1/y/user/channel/save", request -> {
            Object userId = request.requireUser();
            JSONObject param = request.json();
            store.remove("userCategories", l -> String.valueOf(userId).equals(l.getString("userId")));
            JSONObject layout = new JSONObject();
            layout.put("userId", userId);
            layout.put("channels", param.getJSONArray("channelIds") == null ? new JSONArray() : param.getJSONArray("channelIds"));
            layout.put("cancelChannels", param.getJSONArray("cancelChannelIds") == null ? new JSONArray() : param.getJSONArray("cancelChannelIds"));
            store.put("userCategories", layout);
            return null;
        });
    }

    private static String cityName(Store store, int cityId) {
        JSONObject city = store.first("cities", c -> c.getIntValue("id") == cityId);
        return city == null ? null : city.getString("name");
    }

    /** In the city when the activity names its regions; every activity when no city is asked. */
    private static boolean inCity(JSONObject activity, String city) {
        JSONArray regions = activity.getJSONArray("region");
        if (city == null || regions == null) {
            return true;
        }
        for (int i = 0; i < regions.size(); i++) {
            if (city.equals(regions.getJSONObject(i).getString("name"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasTag(JSONObject activity, String tagIds) {
        if (tagIds.isEmpty()) {
            return true;
        }
        JSONArray tags = activity.getJSONArray("commonTagIds");
        for (String id : tagIds.split(",")) {
            if (tags != null && tags.contains(Integer.parseInt(id.trim()))) {
                return true;
            }
        }
        return false;
    }
}
