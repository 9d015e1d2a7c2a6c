package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Profile endpoints of the server stand-in: a user's info and the logged-in user's changes to it
 * (name, avatar, signature, birthday, gender), kept in the "users" collection. A user's counts are
 * computed: dynamics (NoticeHandlers), the users followed and the fans (the "follows" NodeHandlers keeps), and
 * whether the caller follows the user.
 */
public class MineHandlers {

    /** Where the Mine tab's advice row leads: the app's advice form. */
    static final String ADVICE_LINK = "allfuture:///advice";

    public static void register(Backend backend) {
        Store store = backend.store;

        // The user of "userId", or the logged-in user when it is absent.
        backend.get("/api/m/future/v1/y/user/info/query", request -> {
            String userId = request.query.get("userId");
            Object id = userId != null ? userId : request.requireUser();
            JSONObject user = store.first("users", u -> String.valueOf(id).equals(u.getString("id")));
            if (user == null) {
                throw new Backend.Fail(404, "用户不存在");
            }
            JSONObject info = user.clone();
            info.remove("name");
            info.put("username", user.getString("name"));
            info.put("tidingsCount", NoticeHandlers.news(store, id).size());
            info.put("followsCount", store.find("follows", f -> String.valueOf(id).equals(f.getString("userId"))
                    && f.getIntValue("attentionType") == 0 && NoticeHandlers.user(store, f.getString("toId")) != null).size());
            info.put("fansCount", store.find("follows", f -> String.valueOf(id).equals(f.getString("toId"))
                    && f.getIntValue("attentionType") == 0).size());
            info.put("feedbackAction", ADVICE_LINK);
            Object caller = request.userId();
            info.put("hasFollowed", caller != null && store.first("follows", f -> String.valueOf(caller).equals(f.getString("userId"))
                    && String.valueOf(id).equals(f.getString("toId")) && f.getIntValue("attentionType") == 0) != null);
            // The profile is set up once the user has chosen a gender (first login).
            info.putIfAbsent("profileInit", user.getString("gender") != null);
            return info;
        });

        // "type" names the one field that the update carries.
        backend.post("/api/m/future/v1/y/user/info/update", request -> {
            Object id = request.requireUser();
            JSONObject param = request.json();
            String type = param.getString("type");
            // type -> {field of the request, field of the stored user}
            Map<String, String[]> fields = Map.of("NAME", new String[]{"userName", "name"},
                    "IMAGE", new String[]{"avatar", "avatar"}, "SIGNATURE", new String[]{"summary", "summary"},
                    "BIRTHDAY", new String[]{"birthday", "birthday"}, "GENDER", new String[]{"gender", "gender"});
            String[] field = fields.get(type);
            if (field == null) {
                throw new Backend.Fail(400, "未知的修改类型: " + type);
            }
            JSONObject user = store.first("users", u -> String.valueOf(id).equals(u.getString("id")));
            user.put(field[1], param.getString(field[0]));
            return null;
        });
    }
}
