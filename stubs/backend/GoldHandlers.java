package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Gold coin endpoints of the server stand-in (MineApi, WeixinApi): the logged-in user's tasks, the
 * reward of a finished task, the coin history and the WeChat subscribe-message task. The tasks are
 * the "goldTasks" records; one is finished when the user's record has its "userField" set to a value
 * other than the task's "initial" (avatar, name), when the user has a reminder (a task with
 * "collection": "reminds") or a WeChat subscription ("wechatSubscribes"). A taken reward is kept in
 * "goldRewards", every change of the balance (the user's "goldCoin") in "goldRecords". The daily
 * sign-in ("goldSignIns", one a day) gives the "signInMoney" of the "goldSettings" record.
 */
public class GoldHandlers {

    /** Task states the app reads: not finished, reward to take, reward taken. */
    static final int TODO = 0, TAKE = 1, TAKEN = 3;

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/user/reward/v1/y/task", request -> {
            Object userId = request.requireUser();
            JSONObject user = user(store, userId);
            JSONArray tasks = new JSONArray();
            for (JSONObject task : store.all("goldTasks")) {
                JSONObject out = new JSONObject();
                out.put("id", task.getIntValue("id"));
                out.put("title", task.getString("title"));
                out.put("money", task.getIntValue("money"));
                out.put("state", state(store, user, task));
                tasks.add(out);
            }
            JSONObject answer = new JSONObject();
            answer.put("money", user.getLongValue("goldCoin"));
            answer.put("signInState", signedIn(store, userId, LocalDate.now()) ? 1 : 0);
            answer.put("signInMoney", signInMoney(store));
            answer.put("taskList", tasks);
            return answer;
        });

        // The daily sign-in; signInTimes counts the days signed in a row up to today.
        backend.post("/api/m/future/user/reward/v1/y/action/submit/{type}", request -> {
            Object userId = request.requireUser();
            JSONObject user = user(store, userId);
            LocalDate today = LocalDate.now();
            if (signedIn(store, userId, today)) {
                throw new Backend.Fail(400, "今天已签到");
            }
            JSONObject signIn = new JSONObject();
            signIn.put("userId", userId);
            signIn.put("date", today.toString());
            store.put("goldSignIns", signIn);
            int times = 0;
            for (LocalDate day = today; signedIn(store, userId, day); day = day.minusDays(1)) {
                times++;
            }
            JSONObject answer = change(store, user, "每日签到", null, signInMoney(store));
            answer.put("signInTimes", times);
            return answer;
        });

        backend.post("/api/m/future/user/reward/v1/y/task/{id}", request -> {
            Object userId = request.requireUser();
            JSONObject user = user(store, userId);
            int id = Integer.parseInt(request.pathVars.get("id"));
            JSONObject task = store.first("goldTasks", t -> t.getIntValue("id") == id);
            if (task == null) {
                throw new Backend.Fail(404, "任务不存在");
            }
            int state = state(store, user, task);
            if (state != TAKE) {
                throw new Backend.Fail(400, state == TAKEN ? "奖励已领取" : "任务未完成");
            }
            JSONObject reward = new JSONObject();
            reward.put("userId", userId);
            reward.put("taskId", id);
            store.put("goldRewards", reward);
            return change(store, user, "完成任务：" + task.getString("title"), null, task.getIntValue("money"));
        });

        // The user's changes of the balance, latest first.
        backend.get("/api/m/future/user/reward/v1/y/change/record/{page}/{size}", request -> {
            Object userId = request.requireUser();
            List<JSONObject> records = store.find("goldRecords", r -> String.valueOf(userId).equals(r.getString("userId")));
            records.sort(Comparator.comparing((JSONObject r) -> r.getString("time")).thenComparing(r -> r.getLongValue("id")).reversed());
            return PerformanceHandlers.page(records, Integer.parseInt(request.pathVars.get("page")),
                    Math.max(1, Integer.parseInt(request.pathVars.get("size"))));
        });

        // The WeChat subscription that the subscribe task asks for.
        backend.post("/api/m/future/wechat/v1/y/subscribe/message", request -> {
            Object userId = request.requireUser();
            JSONObject param = request.json();
            if (param.getString("openId") == null || param.getString("openId").isEmpty()) {
                throw new Backend.Fail(400, "缺少 openId");
            }
            JSONObject subscribe = new JSONObject();
            subscribe.put("userId", userId);
            subscribe.put("openId", param.getString("openId"));
            subscribe.put("scene", param.getIntValue("scene"));
            store.put("wechatSubscribes", subscribe);
            return null;
        });
    }

    static JSONObject user(Store store, Object userId) {
        JSONObject user = store.first("users", u -> String.valueOf(userId).equals(u.getString("id")));
        if (user == null) {
            throw new Backend.Fail(404, "用户不存在");
        }
        return user;
    }

    static boolean signedIn(Store store, Object userId, LocalDate day) {
        return store.first("goldSignIns", s -> String.valueOf(userId).equals(s.getString("userId"))
                && day.toString().equals(s.getString("date"))) != null;
    }

    static int signInMoney(Store store) {
        JSONObject settings = store.first("goldSettings", s -> true);
        return settings == null ? 0 : settings.getIntValue("signInMoney");
    }

    static int state(Store store, JSONObject user, JSONObject task) {
        String userId = user.getString("id");
        if (store.first("goldRewards", r -> userId.equals(r.getString("userId"))
                && r.getIntValue("taskId") == task.getIntValue("id")) != null) {
            return TAKEN;
        }
        boolean done;
        if (task.getString("collection") != null) {
            done = store.first(task.getString("collection"), r -> userId.equals(r.getString("userId"))) != null;
        } else {
            String value = user.getString(task.getString("userField"));
            done = value != null && !value.isEmpty() && !value.equals(task.getString("initial"));
        }
        return done ? TAKE : TODO;
    }

    /**
     * Adds amount to the user's balance and records the change; answers the change and the new
     * balance.
     */
    static JSONObject change(Store store, JSONObject user, String title, String guessTitle, int amount) {
        long money = user.getLongValue("goldCoin") + amount;
        user.put("goldCoin", money);
        JSONObject record = new JSONObject();
        record.put("userId", user.get("id"));
        record.put("title", title);
        record.put("guessTitle", guessTitle);
        record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        record.put("change", amount);
        record.put("money", money);
        store.put("goldRecords", record);
        JSONObject answer = new JSONObject();
        answer.put("change", amount);
        answer.put("money", money);
        return answer;
    }
}
