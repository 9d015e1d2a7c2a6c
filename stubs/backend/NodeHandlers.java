package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Node endpoints of the server stand-in (NodeAPI): a figure's or a site's page header from the
 * "figures" and "sites" collections, a team's players (figures naming its organizationId), and the
 * logged-in user's follows, kept in the "follows" collection (userId, toId, attentionType). A
 * node's hasFollowed is whether the caller follows it: attentionType 1 for a figure, 4 for a site.
 */
public class NodeHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/v1/n/figure/info", request ->
                node(request, "figures", 1, Long.parseLong(request.query.get("id"))));

        backend.get("/api/m/future/v1/n/site/info", request ->
                node(request, "sites", 4, Long.parseLong(request.query.get("id"))));

        backend.get("/api/m/future/v1/n/figure/organization", request -> {
            long organizationId = Long.parseLong(request.query.get("organizationId"));
            List<JSONObject> players = new ArrayList<>();
            for (JSONObject figure : store.find("figures", f -> f.getLongValue("organizationId") == organizationId)) {
                JSONObject player = node(request, "figures", 1, figure.getLongValue("id"));
                player.put("attentionType", 1);
                player.put("action", "/stardetail?id=" + figure.getLongValue("id"));
                players.add(player);
            }
            return players;
        });

        // relationType 1 follows toId, 0 unfollows it.
        backend.post("/api/m/future/v2/y/user/follow/save", request -> {
            Object userId = request.requireUser();
            JSONObject param = request.json();
            long toId = param.getLongValue("toId");
            int attentionType = param.getIntValue("attentionType");
            store.remove("follows", f -> isFollow(f, userId, toId, attentionType));
            if (param.getIntValue("relationType") != 0) {
                JSONObject follow = new JSONObject();
                follow.put("userId", userId);
                follow.put("toId", toId);
                follow.put("attentionType", attentionType);
                follow.put("createTime", CommentHandlers.now());
                store.put("follows", follow);
            }
            return null;
        });
    }

    /**
     * A copy of the stored node with the caller's hasFollowed and its picture paths as URLs here.
     */
    private static JSONObject node(Backend.Request request, String collection, int attentionType, long id) {
        JSONObject stored = request.backend.store.first(collection, n -> n.getLongValue("id") == id);
        if (stored == null) {
            throw new Backend.Fail(404, "不存在");
        }
        JSONObject node = stored.clone();
        Object userId = request.userId();
        node.put("hasFollowed", userId != null && request.backend.store.first("follows",
                f -> isFollow(f, userId, id, attentionType)) != null);
        for (String picture : new String[]{"cover", "poster"}) {
            JSONObject image = node.getJSONObject(picture);
            if (image != null) {
                image = image.clone();
                image.put("url", request.backend.baseUrl() + image.getString("url"));
                node.put(picture, image);
            }
        }
        return node;
    }

    private static boolean isFollow(JSONObject follow, Object userId, long toId, int attentionType) {
        return String.valueOf(userId).equals(follow.getString("userId")) && follow.getLongValue("toId") == toId
                && follow.getIntValue("attentionType") == attentionType;
    }
}
