package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Follow-list endpoint of the server stand-in (MineApi.getFollowList), over the "follows" that
 * NodeHandlers keeps (userId, toId, attentionType). followType 0 lists whom a user follows:
 * attentionType 0 the users (toUser), any other the figures (1), sites (4) and channels (followedInfo);
 * followType 1 lists a user's fans (fromUser); a user's entry links to that user's page. The user is
 * "userId", else the logged-in one; each entry's hasFollowed is whether the caller follows it too. An
 * empty list comes with the channels the caller does not follow as recommendTags.
 */
public class FollowHandlers {

    /** Where a followed node of an attentionType is stored: figures 1, sites 4, else channels. */
    private static String nodes(int attentionType) {
        return attentionType == 1 ? "figures" : attentionType == 4 ? "sites" : "channels";
    }

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.post("/api/m/future/v2/y/user/follow/list", request -> {
            JSONObject param = request.json();
            Object caller = request.userId();
            Object subject = param.get("userId") != null ? param.get("userId") : request.requireUser();
            boolean users = param.getIntValue("attentionType") == 0;
            List<JSONObject> list = new ArrayList<>();
            if (param.getIntValue("followType") == 0) {
                for (JSONObject f : store.find("follows", f -> String.valueOf(subject).equals(f.getString("userId"))
                        && isUser(store, f) == users)) {
                    JSONObject follow = entry(store, caller, f.getLongValue("toId"), f.getIntValue("attentionType"));
                    if (users) {
                        follow.put("toUser", user(store, f.get("toId")));
                        follow.put("action", "allfuture:///mainPage?userId=" + f.get("toId"));
                    } else {
                        follow.put("followedInfo", node(request, f.getIntValue("attentionType"), f.getLongValue("toId")));
                    }
                    list.add(follow);
                }
            } else {
                for (JSONObject f : store.find("follows", f -> isUser(store, f)
                        && String.valueOf(subject).equals(f.getString("toId")))) {
                    JSONObject follow = entry(store, caller, f.getLongValue("userId"), 0);
                    follow.put("fromUser", user(store, f.get("userId")));
                    follow.put("action", "allfuture:///mainPage?userId=" + f.get("userId"));
                    if (String.valueOf(subject).equals(String.valueOf(caller))) {
                        NoticeHandlers.markRead(store, caller, "fan:" + f.getLongValue("id"));
                    }
                    list.add(follow);
                }
            }
            JSONObject page = PerformanceHandlers.page(list, Math.max(1, param.getIntValue("page")), Math.max(1, param.getIntValue("size")));
            // With nothing in the list, the channels the caller does not follow yet are recommended.
            List<JSONObject> recommend = new ArrayList<>();
            for (JSONObject channel : list.isEmpty() ? store.all("channels") : new ArrayList<JSONObject>()) {
                if (store.first("follows", f -> String.valueOf(caller).equals(f.getString("userId"))
                        && f.getLongValue("toId") == channel.getLongValue("id")) == null) {
                    recommend.add(channel);
                }
            }
            page.put("recommendTags", recommend);
            return page;
        });
    }

    /** A follow of a user: attentionType 0 with a user of that id (channels are followed with 0 too). */
    private static boolean isUser(Store store, JSONObject follow) {
        return follow.getIntValue("attentionType") == 0 && user(store, follow.get("toId")) != null;
    }

    private static JSONObject entry(Store store, Object caller, long toId, int attentionType) {
        JSONObject follow = new JSONObject();
        follow.put("attentionType", attentionType);
        follow.put("relationType", 1);
        follow.put("hasFollowed", caller != null && store.first("follows", f -> String.valueOf(caller).equals(f.getString("userId"))
                && f.getLongValue("toId") == toId && f.getIntValue("attentionType") == attentionType) != null);
        return follow;
    }

    /** A user as the app's UserInfo reads it (the stored name as username). */
    static JSONObject user(Store store, Object id) {
        JSONObject stored = store.first("users", u -> String.valueOf(id).equals(u.getString("id")));
        if (stored == null) {
            return null;
        }
        JSONObject user = stored.clone();
        user.put("username", user.remove("name"));
        return user;
    }

    private static JSONObject node(Backend.Request request, int attentionType, long id) {
        JSONObject stored = request.backend.store.first(nodes(attentionType), n -> n.getLongValue("id") == id);
        if (stored == null) {
            return null;
        }
        JSONObject node = stored.clone();
        JSONObject cover = node.getJSONObject("cover");
        if (cover != null && cover.getString("url") != null && cover.getString("url").startsWith("/")) {
            cover = cover.clone();
            cover.put("url", request.backend.baseUrl() + cover.getString("url"));
            node.put("cover", cover);
        }
        return node;
    }
}
