package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Comment endpoints of the server stand-in (CommentNetApis): the comments on a social item (article,
 * activity, circle) and the replies under one comment, posting and deleting comments, and
 * publishing and deleting circles (community posts).
 *
 * <p>"comments" holds {socialId, socialType, commentLevel, rootCommentId, parentCommentId,
 * toUserId, userId, content, createTime}: level 1 with root 0 is a top-level comment, any other is a
 * reply under the comment or circle its rootCommentId names. "circles" holds {socialId, socialType,
 * createEntrance, title, content, tags, userId, createTime}; a circle written on an activity's page
 * is that activity's top-level comment (level 0). Both share one id sequence, so a root id names one
 * record. Likes are the "likes" collection (userMsgId, userId); authors come from "users".
 */
public class CommentHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.post("/api/m/future/social/comment/v1/n/list", request -> {
            Object me = request.userId();
            JSONObject param = request.json();
            long socialId = param.getLongValue("socialId");
            String socialType = param.getString("socialType");
            List<JSONObject> tops = new ArrayList<>();
            for (JSONObject circle : store.find("circles", c -> c.getLongValue("socialId") == socialId
                    && c.getString("socialType").equals(socialType))) {
                tops.add(circle);
            }
            tops.addAll(store.find("comments", c -> c.getLongValue("socialId") == socialId
                    && c.getString("socialType").equals(socialType)
                    && c.getIntValue("commentLevel") == 1 && c.getLongValue("rootCommentId") == 0));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject top : tops) {
                items.add(item(store, top, me, 2));
            }
            JSONObject data = page(items, param, "comments");
            if (param.getBooleanValue("needHotComment")) {
                List<JSONObject> hot = new ArrayList<>();
                for (JSONObject item : items) {
                    if (item.getIntValue("likeNum") > 0) {
                        hot.add(item);
                    }
                }
                hot.sort(Comparator.comparingInt((JSONObject i) -> i.getIntValue("likeNum")).reversed());
                data.put("hotComments", hot.subList(0, Math.min(3, hot.size())));
                data.put("hotCommentCount", hot.size());
            }
            int all = tops.size();
            for (JSONObject top : tops) {
                all += replies(store, top.getLongValue("id")).size();
            }
            data.put("allCommentCount", all);
            return data;
        });

        backend.post("/api/m/future/social/comment/v1/n/detail", request -> {
            Object me = request.userId();
            JSONObject param = request.json();
            long rootId = param.getLongValue("rootCommentId");
            JSONObject root = record(store, rootId);
            if (root == null) {
                throw new Backend.Fail(404, "评论不存在");
            }
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject reply : replies(store, rootId)) {
                items.add(item(store, reply, me, 0));
            }
            JSONObject data = page(items, param, "replyComments");
            if (param.getBooleanValue("needRootComment")) {
                data.put("commentResponse", item(store, root, me, 0));
            }
            data.put("allCommentCount", items.size());
            return data;
        });

        backend.post("/api/m/future/social/comment/w1/y/sendComment", request -> {
            Object me = request.requireUser();
            JSONObject comment = request.json();
            requireContent(comment.getJSONArray("content"));
            long rootId = comment.getLongValue("rootCommentId");
            if (rootId != 0 && record(store, rootId) == null) {
                throw new Backend.Fail(404, "评论不存在");
            }
            comment.put("id", nextId(store));
            comment.put("userId", me);
            comment.put("createTime", now());
            store.put("comments", comment);
            return item(store, comment, me, 0);
        });

        backend.post("/api/m/future/social/comment/v1/y/deleteCommend", request -> {
            Object me = request.requireUser();
            long id = request.json().getLongValue("commentId");
            JSONObject comment = store.first("comments", c -> c.getLongValue("id") == id);
            if (comment == null) {
                throw new Backend.Fail(404, "评论不存在");
            }
            requireAuthor(comment, me);
            store.remove("comments", c -> c.getLongValue("id") == id || c.getLongValue("rootCommentId") == id);
            return null;
        });

        backend.post("/api/m/future/social/circle/w1/y/save", request -> {
            Object me = request.requireUser();
            JSONObject circle = request.json();
            requireContent(circle.getJSONArray("content"));
            boolean onActivity = "ACTIVITY".equals(circle.getString("createEntrance")) && circle.getLongValue("socialId") != 0;
            circle.put("socialType", onActivity ? "activity" : "circle");
            circle.put("id", nextId(store));
            circle.put("userId", me);
            circle.put("createTime", now());
            store.put("circles", circle);
            JSONObject data = item(store, circle, me, 0);
            data.put("title", circle.getString("title"));
            data.put("authorInfo", data.remove("userInfo"));
            data.put("commentNum", data.remove("replyNum"));
            return data;
        });

        backend.post("/api/m/future/social/circle/v1/y/delete", request -> {
            Object me = request.requireUser();
            long id = request.json().getLongValue("id");
            JSONObject circle = store.first("circles", c -> c.getLongValue("id") == id);
            if (circle == null) {
                throw new Backend.Fail(404, "内容不存在");
            }
            requireAuthor(circle, me);
            store.remove("circles", c -> c.getLongValue("id") == id);
            store.remove("comments", c -> c.getLongValue("rootCommentId") == id);
            return null;
        });
    }

    /**
     * A comment or circle as the app's CommentItem, with its first shown replies when shown > 0.
     */
    static JSONObject item(Store store, JSONObject record, Object me, int shown) {
        long id = record.getLongValue("id");
        JSONObject item = new JSONObject();
        item.put("id", id);
        item.put("socialId", record.getLongValue("socialId"));
        item.put("socialType", record.getString("socialType"));
        item.put("commentLevel", record.getIntValue("commentLevel"));
        item.put("rootCommentId", record.getLongValue("rootCommentId"));
        item.put("content", record.getJSONArray("content"));
        item.put("createTime", record.getString("createTime"));
        item.put("userInfo", author(store, record.getLongValue("userId")));
        if (record.getLongValue("toUserId") != 0) {
            item.put("toUserInfo", author(store, record.getLongValue("toUserId")));
        }
        item.put("canDelete", me != null && String.valueOf(me).equals(record.getString("userId")));
        item.put("likeNum", store.find("likes", l -> String.valueOf(id).equals(l.getString("userMsgId"))).size());
        item.put("like", me != null && store.first("likes", l -> String.valueOf(id).equals(l.getString("userMsgId"))
                && String.valueOf(me).equals(l.getString("userId"))) != null);
        List<JSONObject> replies = replies(store, id);
        item.put("replyNum", replies.size());
        if (shown > 0) {
            List<JSONObject> first = new ArrayList<>();
            for (JSONObject reply : replies.subList(0, Math.min(shown, replies.size()))) {
                first.add(item(store, reply, me, 0));
            }
            item.put("replyComments", first);
        }
        return item;
    }

    static JSONObject author(Store store, long userId) {
        JSONObject user = store.first("users", u -> u.getLongValue("id") == userId);
        JSONObject author = new JSONObject();
        author.put("id", userId);
        if (user != null) {
            author.put("username", user.getString("name"));
            author.put("intro", user.getString("summary"));
            if (user.getString("avatar") != null) {
                JSONObject cover = new JSONObject();
                cover.put("url", user.getString("avatar"));
                author.put("cover", cover);
            }
        }
        author.put("action", "/mainPage?userId=" + userId);
        return author;
    }

    /**
     * The replies under a comment or circle, oldest first.
     */
    static List<JSONObject> replies(Store store, long rootId) {
        List<JSONObject> replies = store.find("comments", c -> c.getLongValue("rootCommentId") == rootId);
        replies.sort(Comparator.comparingLong(c -> c.getLongValue("id")));
        return replies;
    }

    /**
     * One page of items after the cursor "from" (an item id, 0 for the first page), oldest first
     * unless "desc"; nextFromComment is the last id given.
     */
    static JSONObject page(List<JSONObject> items, JSONObject param, String listName) {
        boolean desc = param.getBooleanValue("desc");
        long from = param.getLongValue("from");
        int count = param.getIntValue("count") > 0 ? param.getIntValue("count") : 20;
        Comparator<JSONObject> byId = Comparator.comparingLong(i -> i.getLongValue("id"));
        items.sort(desc ? byId.reversed() : byId);
        List<JSONObject> after = new ArrayList<>();
        for (JSONObject item : items) {
            long id = item.getLongValue("id");
            if (from == 0 || (desc ? id < from : id > from)) {
                after.add(item);
            }
        }
        List<JSONObject> page = new ArrayList<>(after.subList(0, Math.min(count, after.size())));
        JSONObject data = new JSONObject();
        data.put(listName, page);
        data.put("hasNext", after.size() > page.size());
        data.put("nextFromComment", page.isEmpty() ? from : page.get(page.size() - 1).getLongValue("id"));
        return data;
    }

    static JSONObject record(Store store, long id) {
        JSONObject comment = store.first("comments", c -> c.getLongValue("id") == id);
        return comment != null ? comment : store.first("circles", c -> c.getLongValue("id") == id);
    }

    static synchronized long nextId(Store store) {
        long max = 0;
        for (String name : new String[]{"comments", "circles"}) {
            for (JSONObject record : store.all(name)) {
                max = Math.max(max, record.getLongValue("id"));
            }
        }
        return max + 1;
    }

    static void requireContent(JSONArray content) {
        if (content == null || content.isEmpty()) {
            throw new Backend.Fail(400, "内容不能为空");
        }
    }

    static void requireAuthor(JSONObject record, Object me) {
        if (!String.valueOf(me).equals(record.getString("userId"))) {
            throw new Backend.Fail(403, "只能删除自己发布的内容");
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
