package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Kids-information endpoints of the server stand-in (MineApi): the logged-in user's child's birth
 * month and gender, one "kids" record a user.
 */
public class KidsHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        // The user's record, or no data when none was saved yet.
        backend.get("/api/m/future/v1/child/info/get", request -> {
            Object userId = request.requireUser();
            JSONObject kids = store.first("kids", k -> String.valueOf(userId).equals(k.getString("userId")));
            if (kids == null) {
                return null;
            }
            JSONObject answer = new JSONObject();
            answer.put("birthday", kids.getString("birthday"));
            answer.put("gender", kids.getString("gender"));
            return answer;
        });

        backend.post("/api/m/future/v1/child/info/save", request -> {
            Object userId = request.requireUser();
            JSONObject param = request.json();
            String birthday = param.getString("birthday");
            String gender = param.getString("gender");
            if (birthday == null || !birthday.matches("\\d{4}-\\d{2}-\\d{2}") || !("MALE".equals(gender) || "FEMALE".equals(gender))) {
                throw new Backend.Fail(400, "宝宝信息不完整");
            }
            store.remove("kids", k -> String.valueOf(userId).equals(k.getString("userId")));
            JSONObject kids = new JSONObject();
            kids.put("userId", userId);
            kids.put("birthday", birthday);
            kids.put("gender", gender);
            store.put("kids", kids);
            return true;
        });
    }
}
