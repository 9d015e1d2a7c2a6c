package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Community endpoints of the server stand-in (CommunityNetApis and the like/share behaviour): the hot
 * circles, the expert categories, the community feeds (recommend, circle, expert, guess and the
 * caller's guesses), likes and shares, votes, and guess bets paid in gold coins.
 *
 * <p>Seeded from data/community.json: "socialCircles" {id, name, cover, hot, identities},
 * "socialFeeds" (expert posts, votes and guesses: {id, socialType, userId, createTime, title,
 * summary, introduction, images, poster, circleIds, category, recommend, vote: {endTime, options:
 * [{id, optionSummary, rightOption}]}}), "socialBanners" and "guessCoinOptions". Circle posts are
 * the "circles" that CommentHandlers keeps with socialType "circle". Kept as they happen: "likes"
 * (userMsgId, userId, as LikeUserHandlers reads them), "socialTransmits", "votes" and "guessBets";
 * a bet moves the user's coins through GoldHandlers.change.
 */
public class CommunityHandlers {

    static final int CARD_OPTIONS = 4;

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/social/circle/v1/n/hot/circle/list", request -> {
            List<JSONObject> circles = new ArrayList<>();
            for (JSONObject circle : store.find("socialCircles", c -> c.getBooleanValue("hot"))) {
                circles.add(entrance(request, circle));
            }
            return circles;
        });

        // The circles picked for the user's identity, or the hot ones when none is picked for it.
        backend.get("/api/future/social/recommend/w1/n/hot/circle/list", request -> {
            String identity = request.query.get("identity");
            List<JSONObject> picked = store.find("socialCircles", c -> c.getJSONArray("identities") != null
                    && c.getJSONArray("identities").contains(identity));
            if (picked.isEmpty()) {
                picked = store.find("socialCircles", c -> c.getBooleanValue("hot"));
            }
            List<JSONObject> circles = new ArrayList<>();
            for (JSONObject circle : picked) {
                circles.add(entrance(request, circle));
            }
            return circles;
        });

        backend.get("/api/m/future/social/expert/v1/n/hot/expert/list", request -> {
            Set<String> categories = new LinkedHashSet<>();
            for (JSONObject feed : store.find("socialFeeds", f -> "expert".equals(f.getString("socialType")))) {
                if (feed.getString("category") != null) {
                    categories.add(feed.getString("category"));
                }
            }
            return new ArrayList<>(categories);
        });

        backend.get("/api/m/future/social/guess/v1/n/gold/option/list", request -> {
            List<Integer> amounts = new ArrayList<>();
            for (JSONObject option : store.all("guessCoinOptions")) {
                amounts.add(option.getIntValue("amount"));
            }
            return amounts;
        });

        backend.post("/api/m/future/social/recommend/v1/n/feed", request -> {
            JSONObject param = request.json();
            JSONObject page = feed(request, store.find("socialFeeds", f -> f.getBooleanValue("recommend")), param);
            if (param.getBooleanValue("showBanner")) {
                List<JSONObject> banners = new ArrayList<>();
                for (JSONObject banner : store.all("socialBanners")) {
                    JSONObject out = banner.clone();
                    out.put("cover", image(request, banner.getJSONObject("cover")));
                    banners.add(out);
                }
                page.put("banners", banners);
            }
            return page;
        });

        Backend.Handler circleFeed = request -> {
            JSONObject param = request.json();
            JSONArray tags = param.getJSONArray("tags");
            List<JSONObject> posts = store.find("circles", c -> "circle".equals(c.getString("socialType"))
                    && (tags == null || tags.isEmpty() || shares(tagIds(c), tags)));
            return feed(request, posts, param);
        };
        backend.post("/api/m/future/social/circle/v1/n/feed", circleFeed);
        backend.post("/api/m/future/social/circle/v1/n/recommend/feed", circleFeed);

        backend.post("/api/m/future/social/expert/v1/n/feed", request -> {
            JSONObject param = request.json();
            String category = param.getString("category");
            return feed(request, store.find("socialFeeds", f -> "expert".equals(f.getString("socialType"))
                    && (category == null || category.equals(f.getString("category")))), param);
        });

        backend.post("/api/m/future/social/guess/v1/n/feed", request ->
                feed(request, store.find("socialFeeds", f -> "guess".equals(f.getString("socialType"))), request.json()));

        backend.post("/api/m/future/social/guess/v1/n/my/feed", request -> {
            String me = String.valueOf(request.requireUser());
            return feed(request, store.find("socialFeeds", f -> "guess".equals(f.getString("socialType"))
                    && store.first("guessBets", b -> b.getLongValue("socialId") == f.getLongValue("id")
                    && me.equals(b.getString("userId"))) != null), request.json());
        });

        // operation is the item's like state before the tap: true takes the like back. Answers the count.
        backend.post("/api/m/future/social/v1/y/like/send", request -> {
            String me = String.valueOf(request.requireUser());
            JSONObject param = request.json();
            String socialId = param.getString("socialId");
            store.remove("likes", l -> socialId.equals(l.getString("userMsgId")) && me.equals(l.getString("userId")));
            if (!param.getBooleanValue("operation")) {
                JSONObject like = new JSONObject();
                like.put("userMsgId", socialId);
                like.put("userId", me);
                like.put("socialType", param.getString("socialType"));
                like.put("createTime", CommentHandlers.now());
                store.put("likes", like);
            }
            return store.find("likes", l -> socialId.equals(l.getString("userMsgId"))).size();
        });

        backend.post("/api/m/future/social/v1/y/transmit/send", request -> {
            Object me = request.requireUser();
            JSONObject param = request.json();
            long socialId = param.getLongValue("socialId");
            JSONObject transmit = new JSONObject();
            transmit.put("socialId", socialId);
            transmit.put("socialType", param.getString("socialType"));
            transmit.put("userId", me);
            store.put("socialTransmits", transmit);
            return store.find("socialTransmits", t -> t.getLongValue("socialId") == socialId).size();
        });

        backend.post("/api/m/future/social/vote/v1/y/vote/poll", request -> {
            Object me = request.requireUser();
            JSONObject param = request.json();
            JSONObject feed = openVote(store, param.getLongValue("voteId"), param.getLongValue("optionId"));
            if (store.first("votes", v -> v.getLongValue("socialId") == feed.getLongValue("id")
                    && String.valueOf(me).equals(v.getString("userId"))) != null) {
                throw new Backend.Fail(400, "已经投过票了");
            }
            JSONObject vote = new JSONObject();
            vote.put("socialId", feed.getLongValue("id"));
            vote.put("optionId", param.getLongValue("optionId"));
            vote.put("userId", me);
            store.put("votes", vote);
            return voteInfo(store, feed, me);
        });

        backend.post("/api/m/future/social/guess/v1/n/bet", request -> {
            Object me = request.requireUser();
            JSONObject param = request.json();
            JSONObject feed = openVote(store, param.getLongValue("guessId"), param.getLongValue("guessOptionId"));
            int amount = param.getIntValue("betAmount");
            JSONObject user = GoldHandlers.user(store, me);
            if (amount <= 0 || user.getLongValue("goldCoin") < amount) {
                throw new Backend.Fail(400, "金币不足");
            }
            if (store.first("guessBets", b -> b.getLongValue("socialId") == feed.getLongValue("id")
                    && String.valueOf(me).equals(b.getString("userId"))
                    && b.getLongValue("optionId") != param.getLongValue("guessOptionId")) != null) {
                throw new Backend.Fail(400, "已经选择了其他选项");
            }
            GoldHandlers.change(store, user, "竞猜投注", feed.getString("title"), -amount);
            JSONObject bet = new JSONObject();
            bet.put("socialId", feed.getLongValue("id"));
            bet.put("optionId", param.getLongValue("guessOptionId"));
            bet.put("userId", me);
            bet.put("betAmount", amount);
            store.put("guessBets", bet);
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put("coinCount", user.getLongValue("goldCoin"));
            result.put("socialFeedInfoVO", item(request, feed));
            return result;
        });
    }

    /**
     * The vote or guess with that option, still open for votes and bets.
     */
    static JSONObject openVote(Store store, long id, long optionId) throws Exception {
        JSONObject feed = store.first("socialFeeds", f -> f.getLongValue("id") == id && f.getJSONObject("vote") != null);
        if (feed == null || option(feed, optionId) == null) {
            throw new Backend.Fail(404, "投票不存在");
        }
        if (!time(feed.getJSONObject("vote").getString("endTime")).after(new Date())) {
            throw new Backend.Fail(400, "已经截止");
        }
        return feed;
    }

    static JSONObject option(JSONObject feed, long optionId) {
        JSONArray options = feed.getJSONObject("vote").getJSONArray("options");
        for (int i = 0; i < options.size(); i++) {
            if (options.getJSONObject(i).getLongValue("id") == optionId) {
                return options.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The asked page of feed items, latest first (by last reply, else by creation).
     */
    static JSONObject feed(Backend.Request request, List<JSONObject> records, JSONObject param) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject record : records) {
            items.add(item(request, record));
        }
        items.sort(Comparator.comparing((JSONObject i) -> i.getString("replyTime") != null ? i.getString("replyTime")
                : i.getString("createTime")).reversed());
        JSONObject page = PerformanceHandlers.page(items, Math.max(1, param.getIntValue("page")),
                Math.max(1, param.getIntValue("size")));
        page.put("timestamp", param.getLongValue("timestamp"));
        return page;
    }

    /**
     * A feed card as the app reads it (CommunityFeedItem), for the caller.
     */
    static JSONObject item(Backend.Request request, JSONObject record) {
        Store store = request.backend.store;
        Object me = request.userId();
        long id = record.getLongValue("id");
        String type = record.getString("socialType");
        JSONObject item = new JSONObject();
        item.put("id", id);
        item.put("socialType", type);
        item.put("title", record.getString("title"));
        item.put("createTime", record.getString("createTime"));
        item.put("action", "/webSite?id=" + id + "&pageType=" + type + "&isAnchorComment=0");
        item.put("transmitAction", request.backend.baseUrl() + "/social/" + type + "/" + id);
        item.put("authorInfo", author(request, record.getLongValue("userId")));
        List<JSONObject> images = new ArrayList<>();
        JSONArray content = record.getJSONArray("content");
        if (content != null) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < content.size(); i++) {
                JSONObject part = content.getJSONObject(i);
                if ("TEXT".equals(part.getString("type"))) {
                    text.append(part.getString("text"));
                } else if ("IMAGE".equals(part.getString("type"))) {
                    images.add(image(request, part));
                }
            }
            item.put("summary", text.toString());
        } else {
            item.put("summary", record.getString("summary"));
            JSONArray seeded = record.getJSONArray("images");
            for (int i = 0; seeded != null && i < seeded.size(); i++) {
                images.add(image(request, seeded.getJSONObject(i)));
            }
        }
        item.put("images", images);
        item.put("introduction", record.getString("introduction"));
        if (record.getJSONObject("poster") != null) {
            item.put("poster", image(request, record.getJSONObject("poster")));
        }
        List<JSONObject> circles = new ArrayList<>();
        List<Long> tags = tagIds(record);
        for (Long tag : tags) {
            JSONObject circle = store.first("socialCircles", c -> c.getLongValue("id") == tag);
            if (circle != null) {
                circles.add(entrance(request, circle));
            }
        }
        item.put("circles", circles);
        item.put("tags", tags);
        String userMsgId = String.valueOf(id);
        item.put("likeNum", store.find("likes", l -> userMsgId.equals(l.getString("userMsgId"))).size());
        item.put("isLike", me != null && store.first("likes", l -> userMsgId.equals(l.getString("userMsgId"))
                && String.valueOf(me).equals(l.getString("userId"))) != null);
        item.put("transmitNum", store.find("socialTransmits", t -> t.getLongValue("socialId") == id).size());
        List<JSONObject> comments = store.find("comments", c -> c.getLongValue("socialId") == id && type.equals(c.getString("socialType")));
        item.put("commentNum", comments.size());
        for (JSONObject comment : comments) {
            if (item.getString("replyTime") == null || comment.getString("createTime").compareTo(item.getString("replyTime")) > 0) {
                item.put("replyTime", comment.getString("createTime"));
            }
        }
        if (record.getJSONObject("vote") != null) {
            item.put("voteInfo", voteInfo(store, record, me));
        }
        return item;
    }

    /**
     * The vote or guess as the caller sees it: counts and coins per option, the caller's choice,
     * whether that choice is the right one, and the state (1 open, 2 closed and waiting for the answer,
 * 3 answered). A user bets on one
 * option of a guess only.
     */
    static JSONObject voteInfo(Store store, JSONObject record, Object me) {
        long id = record.getLongValue("id");
        boolean guess = "guess".equals(record.getString("socialType"));
        List<JSONObject> picks = store.find(guess ? "guessBets" : "votes", p -> p.getLongValue("socialId") == id);
        JSONObject vote = record.getJSONObject("vote");
        JSONArray options = vote.getJSONArray("options");
        JSONObject info = new JSONObject();
        JSONArray outOptions = new JSONArray();
        boolean answered = false;
        String answer = null;
        boolean participated = false;
        boolean right = false;
        int amount = 0;
        int headcount = 0;
        for (int i = 0; i < options.size(); i++) {
            JSONObject option = options.getJSONObject(i);
            long optionId = option.getLongValue("id");
            Set<String> people = new LinkedHashSet<>();
            int betAmount = 0;
            int userBet = 0;
            boolean selected = false;
            for (JSONObject pick : picks) {
                if (pick.getLongValue("optionId") == optionId) {
                    people.add(pick.getString("userId"));
                    betAmount += pick.getIntValue("betAmount");
                    if (me != null && String.valueOf(me).equals(pick.getString("userId"))) {
                        selected = true;
                        userBet += pick.getIntValue("betAmount");
                    }
                }
            }
            if (option.getBooleanValue("rightOption")) {
                answered = true;
                answer = option.getString("optionSummary");
            }
            participated |= selected;
            right |= selected && option.getBooleanValue("rightOption");
            amount += betAmount;
            JSONObject out = new JSONObject();
            out.put("id", optionId);
            out.put("optionSummary", option.getString("optionSummary"));
            out.put("headcount", people.size());
            headcount += people.size();
            out.put("betAmount", betAmount);
            out.put("userBetAmount", userBet);
            out.put("selectOption", selected);
            out.put("rightOption", option.getBooleanValue("rightOption"));
            outOptions.add(out);
        }
        boolean open;
        try {
            open = time(vote.getString("endTime")).after(new Date());
        } catch (Exception e) {
            open = false;
        }
        int status = open ? 1 : answered ? 3 : 2;
        info.put("options", outOptions);
        info.put("amount", amount);
        info.put("headcount", headcount);
        info.put("betStatus", status);
        info.put("statusText", status == 1 ? "距截止" : status == 2 ? "已截止，待揭晓" : "已揭晓");
        info.put("endTime", vote.getString("endTime"));
        info.put("hasParticipated", participated);
        info.put("success", right);
        // A card lists at most CARD_OPTIONS rows; with more stored, its last row leads to the rest.
        boolean more = outOptions.size() > CARD_OPTIONS;
        while (outOptions.size() > CARD_OPTIONS) {
            outOptions.remove(outOptions.size() - 1);
        }
        info.put("hasMoreOption", more);
        if (status == 3 && participated) {
            JSONObject result = new JSONObject();
            result.put("title", right ? "恭喜猜中" : "很遗憾未猜中");
            result.put("content", "答案：" + answer);
            info.put("result", result);
        }
        return info;
    }

    static JSONObject author(Backend.Request request, long userId) {
        Store store = request.backend.store;
        JSONObject author = CommentHandlers.author(store, userId);
        JSONObject cover = author.getJSONObject("cover");
        if (cover != null) {
            author.put("cover", image(request, cover));
        }
        JSONObject user = store.first("users", u -> u.getLongValue("id") == userId);
        if (user != null) {
            author.put("official", user.getBooleanValue("official"));
            author.put("officialType", user.getString("officialType"));
            author.put("talent", user.getBooleanValue("talent"));
        }
        Object me = request.userId();
        author.put("hasFollowed", me != null && store.first("follows", f -> String.valueOf(me).equals(f.getString("userId"))
                && f.getLongValue("toId") == userId && f.getIntValue("attentionType") == 0) != null);
        return author;
    }

    static JSONObject entrance(Backend.Request request, JSONObject circle) {
        JSONObject entrance = new JSONObject();
        entrance.put("id", circle.getLongValue("id"));
        entrance.put("name", circle.getString("name"));
        entrance.put("cover", image(request, circle.getJSONObject("cover")));
        entrance.put("action", "/tagDetail?tagId=" + circle.getLongValue("id") + "&switch=circle");
        return entrance;
    }

    /**
     * A copy of the image whose server path is made a full URL.
     */
    static JSONObject image(Backend.Request request, JSONObject image) {
        if (image == null) {
            return null;
        }
        JSONObject out = new JSONObject();
        String url = image.getString("url");
        out.put("url", url != null && url.startsWith("/") ? request.backend.baseUrl() + url : url);
        out.put("width", image.getIntValue("width"));
        out.put("height", image.getIntValue("height"));
        return out;
    }

    /**
     * The circle ids of a post: a seeded item's circleIds, a published circle's tags.
     */
    static List<Long> tagIds(JSONObject record) {
        List<Long> ids = new ArrayList<>();
        JSONArray circleIds = record.getJSONArray("circleIds");
        JSONArray tags = record.getJSONArray("tags");
        for (int i = 0; circleIds != null && i < circleIds.size(); i++) {
            ids.add(circleIds.getLongValue(i));
        }
        for (int i = 0; tags != null && i < tags.size(); i++) {
            Object tag = tags.get(i);
            ids.add(tag instanceof JSONObject ? ((JSONObject) tag).getLongValue("id") : tags.getLongValue(i));
        }
        return ids;
    }

    static boolean shares(List<Long> ids, JSONArray wanted) {
        for (int i = 0; i < wanted.size(); i++) {
            if (ids.contains(wanted.getLongValue(i))) {
                return true;
            }
        }
        return false;
    }

    static Date time(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
    }
}
