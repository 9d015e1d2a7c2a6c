package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishing endpoints of the server stand-in (UGCNetApis) and the red packet switch (MineApi): the
 * cover catalogue ("activityCovers": group name, picture names), an activity sent for publishing,
 * and the red packet settings ("redPacketSettings", the first record).
 *
 * <p>A sent activity is kept in "publishedActivities" (PublishedActivityHandlers lists it) under
 * review (auditStatus WAIT) with the logged-in user as its author; one sent with the id of one of the
 * user's activities replaces it and goes back under review. An activity without a title is refused.
 */
public class UgcHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/user/activity/v1/n/cover/list", request -> {
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject stored : store.all("activityCovers")) {
                List<JSONObject> covers = new ArrayList<>();
                for (Object name : stored.getJSONArray("pictures")) {
                    JSONObject placeholder = store.first("placeholders", p -> name.equals(p.getString("name")));
                    JSONObject size = new JSONObject();
                    size.put("width", placeholder.getIntValue("w"));
                    size.put("height", placeholder.getIntValue("h"));
                    JSONObject cover = new JSONObject();
                    cover.put("mediaUrl", backend.baseUrl() + "/images/" + name);
                    cover.put("mediaType", 0);
                    cover.put("content", size);
                    covers.add(cover);
                }
                JSONObject group = new JSONObject();
                group.put("name", stored.getString("name"));
                group.put("covers", covers);
                groups.add(group);
            }
            return groups;
        });

        backend.post("/api/m/future/v1/y/activity/save", request -> {
            Object me = request.requireUser();
            JSONObject bean = request.json();
            String title = bean.getString("title");
            if (title == null || title.trim().isEmpty()) {
                throw new Backend.Fail(400, "请填写活动标题");
            }
            long id = bean.getLongValue("id");
            store.remove("publishedActivities", a -> id != 0 && a.getLongValue("id") == id && String.valueOf(me).equals(a.getString("userId")));
            JSONObject activity = new JSONObject();
            if (id != 0) {
                activity.put("id", id);
            }
            activity.put("userId", me);
            activity.put("originalActivityId", bean.getLong("originalActivityId"));
            activity.put("auditStatus", "WAIT");
            activity.put("name", title);
            if (bean.getString("coverUrl") != null) {
                JSONObject image = new JSONObject();
                image.put("url", bean.getString("coverUrl"));
                JSONObject cover = new JSONObject();
                cover.put("type", "IMAGE");
                cover.put("image", image);
                activity.put("cover", cover);
            }
            activity.put("createTime", CommentHandlers.now());
            activity.put("action", "");
            activity.put("detail", bean);
            store.put("publishedActivities", activity);
            return null;
        });

        backend.get("/api/m/future/redPacket/n/masterInfo", request -> store.first("redPacketSettings", s -> true));
    }
}
