package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMServer;

import java.util.ArrayList;
import java.util.List;

/**
 * IM endpoints of the server stand-in: the IM login token, a user's relations and IM users'
 * profiles (FutureIMService), joining, leaving and disbanding groups (ChatApis). An IM user's name
 * is the app user's id. At start the accounts of "imAccounts" (user, password) are created on the
 * IM server stand-in (EMServer) and given to the users as imUid/imPwd, and the groups of "imGroups"
 * (owner, members) are created there; group changes go to the IM server, as the real server makes
 * them through its REST API. Relations come from the "follows" NodeHandlers keeps: followType 0
 * the users a user follows, 1 the user's fans, 2 the friends (both follow each other).
 */
public class ImHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;
        for (JSONObject account : store.all("imAccounts")) {
            String name = account.getString("userId");
            EMServer.createAccount(name, account.getString("imPwd"));
            JSONObject user = store.first("users", u -> name.equals(u.getString("id")));
            if (user != null) {
                user.put("imUid", name);
                user.put("imPwd", account.getString("imPwd"));
            }
        }
        for (JSONObject group : store.all("imGroups")) {
            List<String> members = new ArrayList<>();
            for (Object member : group.getJSONArray("members")) members.add(String.valueOf(member));
            EMServer.createGroup(group.getString("groupId"), group.getString("name"), group.getString("owner"), members);
        }

        // A token for the caller's own IM account.
        backend.post("/api/m/future/im/v1/y/token", request -> {
            String caller = String.valueOf(request.requireUser());
            JSONObject param = request.json();
            String token = caller.equals(param.getString("username"))
                    ? EMServer.issueToken(caller, param.getString("password")) : null;
            if (token == null) {
                throw new Backend.Fail(401, "IM 账号或密码错误");
            }
            JSONObject answer = new JSONObject();
            answer.put("token", token);
            return answer;
        });

        backend.post("/api/m/future/im/user/v1/y/relations", request -> {
            JSONObject param = request.json();
            String subject = String.valueOf(param.get("userId") != null ? param.get("userId") : request.requireUser());
            int followType = param.getIntValue("followType");
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject user : store.all("users")) {
                String id = user.getString("id");
                boolean follows = follows(store, subject, id);
                boolean fan = follows(store, id, subject);
                if (followType == 0 ? follows : followType == 1 ? fan : follows && fan) {
                    JSONObject bean = new JSONObject();
                    bean.put("id", user.getLongValue("id"));
                    bean.put("username", user.getString("name"));
                    JSONObject cover = new JSONObject();
                    cover.put("url", user.getString("avatar") == null ? "" : user.getString("avatar"));
                    bean.put("cover", cover);
                    users.add(bean);
                }
            }
            JSONObject page = PerformanceHandlers.page(users, Math.max(1, param.getIntValue("page")), Math.max(1, param.getIntValue("size")));
            JSONObject group = new JSONObject();
            group.put("userList", page.get("list"));
            List<JSONObject> groups = new ArrayList<>();
            if (!users.isEmpty()) groups.add(group);
            page.put("list", groups);
            return page;
        });

        // The profiles of the IM users named in the body (a list of IM user names).
        backend.post("/api/m/future/im/user/v1/y/listUsers", request -> {
            List<JSONObject> answer = new ArrayList<>();
            for (Object name : JSONArray.parseArray(request.text())) {
                JSONObject user = store.first("users", u -> String.valueOf(name).equals(u.getString("id")));
                if (user == null) continue;
                JSONObject info = new JSONObject();
                info.put("imUid", user.getString("id"));
                info.put("username", user.getString("name"));
                info.put("avatar", user.getString("avatar"));
                answer.add(info);
            }
            return answer;
        });

        // The caller joins, or the user invited (invitedUserId) is joined.
        backend.post("/api/m/future/im/group/v1/y/join", request -> {
            Object caller = request.requireUser();
            JSONObject param = request.json();
            long invited = param.getLongValue("invitedUserId");
            if (!EMServer.joinGroup(param.getString("groupId"), String.valueOf(invited > 0 ? invited : caller))) {
                throw new Backend.Fail(404, "群组不存在");
            }
            return null;
        });

        // The caller leaves the group; or, kicked, its owner removes the members of memberList.
        backend.post("/api/m/future/im/group/v1/y/exit", request -> {
            String caller = String.valueOf(request.requireUser());
            JSONObject param = request.json();
            String groupId = param.getString("groupId");
            if (param.getBooleanValue("kicked")) {
                requireOwner(groupId, caller);
                for (Object member : param.getJSONArray("memberList")) {
                    EMServer.leaveGroup(groupId, String.valueOf(member));
                }
            } else if (!EMServer.leaveGroup(groupId, caller)) {
                throw new Backend.Fail(400, "不能退出该群");
            }
            return null;
        });

        backend.post("/api/m/future/im/group/v1/y/destroy", request -> {
            String groupId = request.json().getString("groupId");
            requireOwner(groupId, String.valueOf(request.requireUser()));
            EMServer.destroyGroup(groupId);
            return null;
        });
    }

    private static boolean follows(Store store, String from, String to) {
        return store.first("follows", f -> from.equals(f.getString("userId")) && to.equals(f.getString("toId"))
                && f.getIntValue("attentionType") == 0) != null;
    }

    private static void requireOwner(String groupId, String caller) {
        if (!caller.equals(EMServer.groupOwner(groupId))) {
            throw new Backend.Fail(403, "只有群主可以操作");
        }
    }
}
