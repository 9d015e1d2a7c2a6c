package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Reminder endpoints of the server stand-in (RemindAPI): the logged-in user's reminders in the
 * "reminds" collection. A reminder for an activity takes its title, link, time and category from
 * the "activities" record; a custom one ("CUSTOM") is timed by its customTime. The list holds the
 * reminders not yet over, by start time; the history those that are over, latest first, by page.
 */
public class RemindHandlers {

    private static final String[] SAVED = {"activityId", "groupId", "remindType", "channelCode", "timeYearLong",
            "title", "series", "timeCode", "customTime", "genre", "activityTime"};

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.post("/api/m/future/v1/y/remind/list", request -> {
            Object user = request.requireUser();
            JSONObject param = request.json();
            boolean history = param.getBooleanValue("history");
            int size = Math.max(1, param.getIntValue("size"));
            int page = Math.max(1, param.getIntValue("page"));
            long now = System.currentTimeMillis();
            List<JSONObject> reminds = store.find("reminds", r -> mine(user, r) && (end(r) < now) == history);
            Comparator<JSONObject> byStart = Comparator.comparing(r -> r.getJSONObject("activityTime").getString("startTime"));
            reminds.sort(history ? byStart.reversed() : byStart);
            List<JSONObject> beans = new ArrayList<>();
            reminds.forEach(r -> beans.add(out(r)));
            JSONObject result = PerformanceHandlers.page(beans, page, size);
            result.put("history", history);
            return result;
        });

        // A new reminder, or the changed one of the same remindId; the saved reminders come back.
        backend.post("/api/m/future/v1/y/remind/save", request -> {
            Object user = request.requireUser();
            JSONObject param = request.json();
            long remindId = param.getLongValue("remindId");
            JSONObject remind = remindId > 0 ? store.first("reminds", r -> mine(user, r) && r.getLongValue("id") == remindId) : null;
            if (remind == null) {
                remind = new JSONObject();
                remind.put("userId", user);
            }
            for (String field : SAVED) {
                if (param.containsKey(field)) {
                    remind.put(field, param.get(field));
                }
            }
            long activityId = remind.getLongValue("activityId");
            JSONObject activity = store.first("activities", a -> a.getLongValue("id") == activityId);
            if (activity != null) {
                remind.put("title", activity.getString("title"));
                remind.put("action", activity.getString("action"));
                remind.put("activityTime", activity.getJSONObject("activityTime"));
                JSONArray tags = activity.getJSONArray("commonTagIds");
                remind.put("commonTagId", tags == null || tags.isEmpty() ? null : tags.get(0));
            } else if ("CUSTOM".equals(remind.getString("remindType"))) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(remind.getLongValue("customTime"));
                JSONObject activityTime = new JSONObject();
                activityTime.put("accuracy", "REMIND".equals(remind.getString("genre")) ? "MINUTE" : "DAY");
                activityTime.put("startTime", time);
                activityTime.put("endTime", time);
                remind.put("activityTime", activityTime);
            }
            if (remind.getJSONObject("activityTime") == null) {
                throw new Backend.Fail(400, "活动不存在");
            }
            if (!remind.containsKey("id")) {
                store.put("reminds", remind);
            }
            List<JSONObject> saved = new ArrayList<>();
            saved.add(out(remind));
            return saved;
        });

        // "series" removes every reminder of the listed reminders' groups.
        backend.post("/api/m/future/v1/y/remind/remove", request -> {
            Object user = request.requireUser();
            JSONObject param = request.json();
            boolean series = param.getBooleanValue("series");
            for (Object item : param.getJSONArray("list")) {
                JSONObject remind = (JSONObject) item;
                long remindId = remind.getLongValue("remindId");
                long groupId = remind.getLongValue("groupId");
                store.remove("reminds", r -> mine(user, r)
                        && (r.getLongValue("id") == remindId || series && groupId > 0 && r.getLongValue("groupId") == groupId));
            }
            return null;
        });
    }

    private static long end(JSONObject remind) {
        String end = remind.getJSONObject("activityTime").getString("endTime");
        return LocalDateTime.parse(end.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static boolean mine(Object user, JSONObject remind) {
        return String.valueOf(user).equals(remind.getString("userId"));
    }

    private static JSONObject out(JSONObject remind) {
        JSONObject bean = remind.clone();
        bean.remove("userId");
        bean.put("remindId", bean.remove("id"));
        return bean;
    }
}
