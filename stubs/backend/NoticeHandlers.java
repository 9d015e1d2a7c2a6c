package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Notice and dynamics endpoints of the server stand-in (MineApi): the logged-in user's notices, their
 * unread count and the Mine tab's red dots, a user's dynamics and the dynamics of the users one follows.
 *
 * <p>Nothing of this is stored as such; it is computed from what the other handlers keep. A user's
 * notices are the likes ("likes") and comments ("comments") others gave the user's circles, comments
 * and posts, and the audit results of the user's published activities ("publishedActivities"). A
 * user's dynamics are the circles the user published, the comments written, the likes given, the
 * users followed ("follows") and the published activities passed. What a user has seen is kept in
 * "reads" (userId, key): a notice is unread until a notice list shows it, a followed user's dynamic
 * until the dynamics list shows it, a new fan until the fans list shows it.
 */
public class NoticeHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/user/v1/y/msg/notice/list", request -> {
            Object me = request.requireUser();
            JSONObject page = PerformanceHandlers.page(notices(store, me), page(request), size(request));
            for (JSONObject notice : list(page)) {
                notice.put("msgStatus", read(store, me, notice.getString("key")) ? 1 : 0);
                markRead(store, me, (String) notice.remove("key"));
            }
            return page;
        });

        backend.get("/api/m/future/user/v1/y/msg/notice/count", request -> {
            Object me = request.requireUser();
            return unread(store, me, notices(store, me));
        });

        backend.get("/api/m/future/user/v1/y/msg/red/dot", request -> {
            Object me = request.requireUser();
            long notices = unread(store, me, notices(store, me));
            long news = unread(store, me, followedNews(store, me));
            long fans = 0;
            for (JSONObject fan : store.find("follows", f -> f.getIntValue("attentionType") == 0 && String.valueOf(me).equals(f.getString("toId")))) {
                fans += read(store, me, "fan:" + fan.getLongValue("id")) ? 0 : 1;
            }
            JSONObject dot = new JSONObject();
            dot.put("noticeCount", notices);
            dot.put("hasNews", news > 0);
            dot.put("hasFollowed", fans > 0);
            dot.put("totalMsgCount", notices + news + fans);
            dot.put("redOrNot", notices + news + fans > 0 ? 1 : 0);
            return dot;
        });

        // A user's dynamics: "userId", else the logged-in user's.
        backend.get("/api/m/future/user/news/v1/y/list", request -> {
            String userId = request.query.get("userId");
            List<JSONObject> news = news(store, userId != null ? userId : request.requireUser());
            news.forEach(n -> n.remove("key"));
            return PerformanceHandlers.page(news, page(request), size(request));
        });

        backend.get("/api/m/future/user/v1/y/news/list", request -> {
            Object me = request.requireUser();
            JSONObject page = PerformanceHandlers.page(followedNews(store, me), page(request), size(request));
            for (JSONObject news : list(page)) {
                markRead(store, me, (String) news.remove("key"));
            }
            return page;
        });
    }

    /**
     * A user's dynamics, latest first, each with its "key".
     */
    static List<JSONObject> news(Store store, Object userId) {
        String id = String.valueOf(userId);
        JSONObject owner = user(store, id);
        List<JSONObject> news = new ArrayList<>();
        for (JSONObject circle : store.find("circles", c -> id.equals(c.getString("userId")) && "circle".equals(c.getString("socialType")))) {
            JSONObject biz = new JSONObject();
            biz.put("title", circle.getString("title"));
            biz.put("contentItems", circle.getJSONArray("content"));
            news.add(news("circle:" + circle.getLongValue("id"), "PUBLISH_CIRCLE", owner, circle.getString("createTime"), null, biz));
        }
        for (JSONObject comment : store.find("comments", c -> id.equals(c.getString("userId")))) {
            JSONObject biz = new JSONObject();
            biz.put("commentContent", comment.getJSONArray("content"));
            String type = "activity".equals(comment.getString("socialType")) ? "COMMENT_ACTIVITY" : "COMMENT_CIRCLE";
            news.add(news("comment:" + comment.getLongValue("id"), type, owner, comment.getString("createTime"),
                    content(store, comment.getLongValue("rootCommentId")), biz));
        }
        for (JSONObject like : store.find("likes", l -> id.equals(l.getString("userId")))) {
            JSONObject liked = CommentHandlers.record(store, like.getLongValue("userMsgId"));
            if (liked != null) {
                news.add(news("like:" + like.getLongValue("id"), "LIKE_CIRCLE", owner, like.getString("createTime"),
                        content(store, liked.getLongValue("id")), null));
            }
        }
        for (JSONObject follow : store.find("follows", f -> id.equals(f.getString("userId")) && f.getIntValue("attentionType") == 0)) {
            JSONObject followed = user(store, follow.getString("toId"));
            if (followed != null) {
                JSONObject content = new JSONObject();
                content.put("title", followed.getString("username"));
                content.put("avatar", followed.getString("avatar"));
                content.put("summary", followed.getString("summary"));
                content.put("followingAction", "allfuture:///mainPage?userId=" + followed.getLongValue("userid"));
                news.add(news("follow:" + follow.getLongValue("id"), "FOLLOWING_USER", owner, follow.getString("createTime"), content, null));
            }
        }
        for (JSONObject activity : store.find("publishedActivities", a -> id.equals(a.getString("userId")) && "AGREE".equals(a.getString("auditStatus")))) {
            JSONObject content = new JSONObject();
            content.put("title", activity.getString("name"));
            content.put("newsContentAction", activity.getString("action"));
            news.add(news("published:" + activity.getLongValue("id"), "PUBLISH_ACTIVITY", owner, activity.getString("createTime"), content, null));
        }
        news.sort(LATEST_FIRST);
        return news;
    }

    /**
     * The dynamics of the users a user follows, latest first.
     */
    static List<JSONObject> followedNews(Store store, Object userId) {
        List<JSONObject> news = new ArrayList<>();
        for (JSONObject follow : store.find("follows", f -> String.valueOf(userId).equals(f.getString("userId")) && f.getIntValue("attentionType") == 0)) {
            news.addAll(news(store, follow.getString("toId")));
        }
        news.sort(LATEST_FIRST);
        return news;
    }

    /**
     * A user's notices, latest first, each with its "key".
     */
    static List<JSONObject> notices(Store store, Object userId) {
        String me = String.valueOf(userId);
        List<JSONObject> notices = new ArrayList<>();
        for (JSONObject like : store.find("likes", l -> !me.equals(l.getString("userId")))) {
            JSONObject liked = CommentHandlers.record(store, like.getLongValue("userMsgId"));
            if (liked != null && me.equals(liked.getString("userId"))) {
                String type = store.first("circles", c -> c == liked) != null ? "LIKE_CIRCLE" : "LIKE_COMMENT";
                JSONObject content = message(liked);
                if ("LIKE_COMMENT".equals(type)) {
                    content.put("ownComment", comment(liked));
                }
                notices.add(notice(store, "like:" + like.getLongValue("id"), type, like.getString("userId"), like.getString("createTime"), content));
            }
        }
        for (JSONObject comment : store.find("comments", c -> !me.equals(c.getString("userId")))) {
            JSONObject parent = CommentHandlers.record(store, comment.getLongValue("parentCommentId"));
            JSONObject root = CommentHandlers.record(store, comment.getLongValue("rootCommentId"));
            boolean reply = me.equals(comment.getString("toUserId")) && parent != null && me.equals(parent.getString("userId"));
            if (reply || (root != null && me.equals(root.getString("userId")))) {
                JSONObject content = message(root != null ? root : comment);
                content.put("otherComment", comment(comment));
                if (reply) {
                    content.put("ownComment", comment(parent));
                }
                notices.add(notice(store, "comment:" + comment.getLongValue("id"), reply ? "COMMENT_USER" : "COMMENT_CONTENT",
                        comment.getString("userId"), comment.getString("createTime"), content));
            }
        }
        for (JSONObject activity : store.find("publishedActivities", a -> me.equals(a.getString("userId"))
                && !"WAIT".equals(a.getString("auditStatus")))) {
            boolean passed = "AGREE".equals(activity.getString("auditStatus"));
            JSONObject content = new JSONObject();
            content.put("title", activity.getString("name"));
            content.put("url", activity.getString("action"));
            content.put("auditContent", passed ? "" : activity.getString("auditResult"));
            notices.add(notice(store, "audit:" + activity.getLongValue("id") + ":" + activity.getString("auditStatus"),
                    passed ? "ACTIVITY_PASS" : "ACTIVITY_REJECT", null, activity.getString("createTime"), content));
        }
        notices.sort(LATEST_FIRST);
        return notices;
    }

    static boolean read(Store store, Object userId, String key) {
        return store.first("reads", r -> String.valueOf(userId).equals(r.getString("userId")) && key.equals(r.getString("key"))) != null;
    }

    static void markRead(Store store, Object userId, String key) {
        if (!read(store, userId, key)) {
            JSONObject read = new JSONObject();
            read.put("userId", userId);
            read.put("key", key);
            store.put("reads", read);
        }
    }

    private static final Comparator<JSONObject> LATEST_FIRST = Comparator.comparing(
            (JSONObject n) -> n.getString(n.containsKey("time") ? "time" : "createTime"), Comparator.nullsFirst(Comparator.naturalOrder())).reversed();

    private static long unread(Store store, Object userId, List<JSONObject> items) {
        return items.stream().filter(i -> !read(store, userId, i.getString("key"))).count();
    }

    private static int page(Backend.Request request) {
        return Math.max(1, Integer.parseInt(request.query.getOrDefault("page", "1")));
    }

    private static int size(Backend.Request request) {
        return Math.max(1, Integer.parseInt(request.query.getOrDefault("size", "20")));
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(JSONObject page) {
        return (List<JSONObject>) page.get("list");
    }

    private static JSONObject news(String key, String type, JSONObject owner, String time, JSONObject content, JSONObject biz) {
        JSONObject news = new JSONObject();
        news.put("key", key);
        news.put("newsType", type);
        news.put("userAvatarName", owner);
        news.put("createTime", time);
        news.put("activeStatus", "NORMAL");
        news.put("newsContent", content);
        news.put("newsBizContent", biz);
        return news;
    }

    private static JSONObject notice(Store store, String key, String type, String fromUserId, String time, JSONObject content) {
        JSONObject notice = new JSONObject();
        notice.put("key", key);
        notice.put("msgType", type);
        notice.put("time", time);
        notice.put("msgContent", content);
        if (fromUserId != null) {
            notice.put("userInfoAction", "allfuture:///mainPage?userId=" + fromUserId);
            JSONArray users = new JSONArray();
            users.add(user(store, fromUserId));
            notice.put("userAvatarNamePojos", users);
        }
        return notice;
    }

    /**
     * What a notice is about: the circle (or comment) and, for a comment on an activity, the activity.
     */
    private static JSONObject message(JSONObject about) {
        JSONObject content = new JSONObject();
        boolean activity = "activity".equals(about.getString("socialType"));
        content.put("userMsgContentTypeEnum", activity ? "ACTIVITY" : "CIRCLE");
        JSONObject social = new JSONObject();
        if (activity) {
            social.put("activityId", about.getLongValue("socialId"));
        } else {
            social.put("articleId", about.getLongValue("id"));
            social.put("articleTitle", about.getString("title"));
            social.put("articleContent", text(about.getJSONArray("content")));
        }
        content.put("socialInfoPojo", social);
        return content;
    }

    /**
     * The circle or comment a dynamic is about, as its newsContent.
     */
    private static JSONObject content(Store store, long id) {
        JSONObject record = CommentHandlers.record(store, id);
        if (record == null) {
            return null;
        }
        JSONObject content = new JSONObject();
        content.put("title", record.getString("title"));
        content.put("text", text(record.getJSONArray("content")));
        return content;
    }

    private static JSONObject comment(JSONObject comment) {
        JSONObject pojo = new JSONObject();
        pojo.put("commentContent", comment.getJSONArray("content"));
        pojo.put("commentStatus", true);
        return pojo;
    }

    private static String text(JSONArray content) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; content != null && i < content.size(); i++) {
            if ("TEXT".equals(content.getJSONObject(i).getString("type"))) {
                text.append(content.getJSONObject(i).getString("text"));
            }
        }
        return text.toString();
    }

    /**
     * A user as the app's FavorUser reads it.
     */
    static JSONObject user(Store store, String id) {
        JSONObject stored = store.first("users", u -> id.equals(u.getString("id")));
        if (stored == null) {
            return null;
        }
        JSONObject user = new JSONObject();
        user.put("userid", stored.getLongValue("id"));
        user.put("username", stored.getString("name"));
        user.put("avatar", stored.getString("avatar"));
        user.put("summary", stored.getString("summary"));
        return user;
    }
}
