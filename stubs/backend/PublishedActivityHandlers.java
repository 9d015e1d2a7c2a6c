package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

/**
 * Published-activity endpoints of the server stand-in (MineApi): the logged-in user's published
 * activities ("publishedActivities", each with its audit status AGREE / WAIT / REJECT), latest
 * first by page, and the deletion of one of them by its audit id.
 */
public class PublishedActivityHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/user/activity/v1/n/list", request -> {
            Object userId = request.requireUser();
            List<JSONObject> activities = store.find("publishedActivities", a -> String.valueOf(userId).equals(a.getString("userId")));
            activities.sort(Comparator.comparing((JSONObject a) -> a.getString("createTime")).reversed());
            return PerformanceHandlers.page(activities, Integer.parseInt(request.query.getOrDefault("page", "1")),
                    Math.max(1, Integer.parseInt(request.query.getOrDefault("size", "20"))));
        });

        backend.post("/api/m/future/user/activity/v1/n/delete", request -> {
            Object userId = request.requireUser();
            long auditId = request.json().getLongValue("auditId");
            int removed = store.remove("publishedActivities",
                    a -> String.valueOf(userId).equals(a.getString("userId")) && a.getLongValue("id") == auditId);
            if (removed == 0) {
                throw new Backend.Fail(404, "活动不存在");
            }
            return null;
        });
    }
}
