package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Login endpoints of the server stand-in, over the "users" and "sessions" collections:
 * <ul>
 * <li>the account SDK's ticket ("wanmeiTickets": ticket, userId) turned into the auth cookie and the
 * user, and a ticket issued to the logged-in user for the account centre;</li>
 * <li>SMS codes: the code sent is kept in "smsCodes" (nationCode, phone, module, code, time) and a
 * check must give it back within five minutes, once; LOGIN signs in (or up) by the phone, BIND binds
 * the phone to the logged-in user, VERIFY checks the logged-in user's own phone;</li>
 * <li>WeChat: an auth code is the account WeChat answers for it ("weixinCodes": code, openId,
 * nickname); LOGIN signs in by it, BIND and UNBIND tie it to the logged-in user or untie it.</li>
 * </ul>
 */
public class LoginHandlers {

    private static final long SMS_CODE_VALID_MS = 5 * 60 * 1000L;

    private static final Random RANDOM = new Random();

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.post("/api/m/future/login/v1/n/app/token", request -> {
            String ticket = request.json().getString("ticket");
            JSONObject issued = store.first("wanmeiTickets", t -> t.getString("ticket").equals(ticket));
            if (issued == null) {
                throw new Backend.Fail(401, "登录凭证无效");
            }
            store.remove("wanmeiTickets", t -> t == issued);
            JSONObject user = user(store, issued.get("userId"));
            JSONObject reply = new JSONObject(true);
            reply.put("token", signIn(request, user));
            reply.put("expireTime", String.valueOf(System.currentTimeMillis() + 30L * 86_400_000L));
            reply.put("userProfile", profile(user));
            return reply;
        });

        backend.get("/api/m/future/login/v1/n/ticket/{appId}", request -> {
            JSONObject ticket = new JSONObject(true);
            ticket.put("ticket", java.util.UUID.randomUUID().toString().replace("-", ""));
            ticket.put("userId", request.requireUser());
            ticket.put("appId", request.pathVars.get("appId"));
            store.put("wanmeiTickets", ticket);
            return ticket.getString("ticket");
        });

        backend.post("/api/m/future/login/v1/n/sms/send", request -> {
            JSONObject param = request.json();
            String phone = param.getString("phone");
            String nationCode = param.getString("nationCode");
            String module = param.getString("module");
            if (phone == null || phone.isEmpty() || ("86".equals(nationCode) && !phone.matches("1\\d{10}"))) {
                throw new Backend.Fail(400, "手机号格式不正确");
            }
            if ("VERIFY".equals(module) && !phone.equals(user(store, request.requireUser()).getString("phone"))) {
                throw new Backend.Fail(400, "不是当前账号绑定的手机号");
            }
            store.remove("smsCodes", c -> sameTarget(c, nationCode, phone, module));
            JSONObject code = new JSONObject(true);
            code.put("nationCode", nationCode);
            code.put("phone", phone);
            code.put("module", module);
            code.put("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
            code.put("time", System.currentTimeMillis());
            store.put("smsCodes", code);
            return null;
        });

        backend.post("/api/m/future/login/v1/n/sms/check", request -> {
            JSONObject param = request.json();
            String phone = param.getString("phone");
            String nationCode = param.getString("nationCode");
            String module = param.getString("module");
            JSONObject sent = store.first("smsCodes", c -> sameTarget(c, nationCode, phone, module));
            if (sent == null || !sent.getString("code").equals(param.getString("message"))) {
                throw new Backend.Fail(400, "验证码错误");
            }
            store.remove("smsCodes", c -> c == sent);
            if (System.currentTimeMillis() - sent.getLongValue("time") > SMS_CODE_VALID_MS) {
                throw new Backend.Fail(400, "验证码已过期，请重新获取");
            }
            JSONObject user;
            if ("LOGIN".equals(module)) {
                user = store.first("users", u -> phone.equals(u.getString("phone")) && nationCode.equals(nationCode(u)));
                if (user == null) {
                    user = new JSONObject(true);
                    user.put("name", "未来用户" + phone.substring(Math.max(0, phone.length() - 4)));
                    user.put("phone", phone);
                    user.put("nationCode", nationCode);
                    store.put("users", user);
                }
                return authResult(signIn(request, user), user);
            }
            user = user(store, request.requireUser());
            if ("BIND".equals(module)) {
                Object id = user.get("id");
                if (store.first("users", u -> phone.equals(u.getString("phone")) && !id.equals(u.get("id"))) != null) {
                    throw new Backend.Fail(400, "该手机号已绑定其他账号");
                }
                user.put("phone", phone);
                user.put("nationCode", nationCode);
            }
            return authResult(request.cookie("token"), user);
        });

        backend.post("/api/m/future/login/v1/n/weixin", request -> {
            JSONObject param = request.json();
            String code = param.getString("code");
            JSONObject account = store.first("weixinCodes", c -> c.getString("code").equals(code));
            if (account == null) {
                throw new Backend.Fail(400, "微信授权失败");
            }
            store.remove("weixinCodes", c -> c == account);
            String openId = account.getString("openId");
            JSONObject bound = store.first("users", u -> openId.equals(u.getString("weixinOpenId")));
            String module = param.getString("module");
            if ("LOGIN".equals(module)) {
                JSONObject user = bound;
                if (user == null) {
                    user = new JSONObject(true);
                    user.put("name", account.getString("nickname"));
                    user.put("weixinOpenId", openId);
                    user.put("weixinName", account.getString("nickname"));
                    store.put("users", user);
                }
                return authResult(signIn(request, user), user);
            }
            JSONObject user = user(store, request.requireUser());
            if ("BIND".equals(module)) {
                if (bound != null && bound != user) {
                    throw new Backend.Fail(400, "该微信已绑定其他账号");
                }
                user.put("weixinOpenId", openId);
                user.put("weixinName", account.getString("nickname"));
            } else if ("UNBIND".equals(module)) {
                if (bound != user) {
                    throw new Backend.Fail(400, "不是当前账号绑定的微信");
                }
                user.remove("weixinOpenId");
                user.remove("weixinName");
            }
            return authResult(request.cookie("token"), user);
        });
    }

    private static JSONObject user(Store store, Object id) {
        JSONObject user = store.first("users", u -> String.valueOf(id).equals(u.getString("id")));
        if (user == null) {
            throw new Backend.Fail(404, "用户不存在");
        }
        return user;
    }

    private static String nationCode(JSONObject user) {
        return user.getString("nationCode") == null ? "86" : user.getString("nationCode");
    }

    private static boolean sameTarget(JSONObject code, String nationCode, String phone, String module) {
        return String.valueOf(nationCode).equals(code.getString("nationCode")) && String.valueOf(phone).equals(code.getString("phone"))
                && String.valueOf(module).equals(code.getString("module"));
    }

    /**
     * A new session for the user, also set as the "token" cookie.
     */
    private static String signIn(Backend.Request request, JSONObject user) {
        String token = request.backend.newSession(user.get("id"));
        request.setCookie("token", token);
        return token;
    }

    /**
     * The account part of a user, as the login replies carry it.
     */
    private static JSONObject profile(JSONObject user) {
        JSONObject profile = new JSONObject(true);
        profile.put("userId", user.getString("id"));
        profile.put("phone", user.getString("phone"));
        profile.put("nationCode", nationCode(user));
        profile.put("weixinName", user.getString("weixinName"));
        return profile;
    }

    private static JSONObject authResult(String token, JSONObject user) {
        JSONObject result = new JSONObject(true);
        result.put("token", token);
        result.put("userInfo", profile(user));
        return result;
    }
}
