package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Who liked a dynamic or a comment (MineApi.getFavorUsers), from the "likes" collection (userMsgId,
 * userId) and the users they name. A liker's relationType is 1 when the caller follows them in the
 * "follows" collection that NodeHandlers' follow/save keeps (attentionType 0 is a user), else 0.
 */
public class LikeUserHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.post("/api/m/future/user/v1/y/likeUsers/list", request -> {
            Object me = request.requireUser();
            JSONObject param = request.json();
            String userMsgId = param.getString("userMsgId");
            List<JSONObject> likers = new ArrayList<>();
            for (JSONObject like : store.find("likes", l -> l.getString("userMsgId").equals(userMsgId))) {
                long id = like.getLongValue("userId");
                JSONObject user = store.first("users", u -> u.getLongValue("id") == id);
                JSONObject liker = new JSONObject();
                liker.put("userid", id);
                liker.put("username", user.getString("name"));
                liker.put("avatar", user.getString("avatar"));
                liker.put("summary", user.getString("summary"));
                boolean followed = store.first("follows", f -> String.valueOf(me).equals(f.getString("userId"))
                        && f.getLongValue("toId") == id && f.getIntValue("attentionType") == 0) != null;
                liker.put("relationType", followed ? 1 : 0);
                likers.add(liker);
            }
            return PerformanceHandlers.page(likers, param.getIntValue("page"), param.getIntValue("size"));
        });
    }
}
