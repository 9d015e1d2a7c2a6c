package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Tag endpoints of the server stand-in (TagNetApis): a tag is one of the "channels" that
 * ChooseHandlers keeps, else a community circle ("socialCircles"), a category tab
 * ("categoryTabs") or a category's own tag ("categories", e.g. the festival's). Its detail carries
 * its followers and the caller's follow from the "follows" that NodeHandlers keeps, its discussions
 * (the "circles" posted into it) and its related tags (the channels of its group); its feed is the
 * activities holding it (TemplateHandlers' feed), the special feed those of them marked special;
 * the search finds tags by name and saving a new name adds a channel.
 */
public class TagHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/api/m/future/commonTag/v1/n/detail", request -> {
            JSONObject tag = tag(request, Long.parseLong(request.query.get("id")));
            if (tag == null) {
                return null;
            }
            tag.put("relatedCommonTag", related(request, tag, false));
            return tag;
        });

        backend.get("/api/m/future/commonTag/v1/n/recommend", request -> {
            JSONObject tag = tag(request, Long.parseLong(request.query.get("commonTagId")));
            return tag == null ? new ArrayList<>() : related(request, tag, Boolean.parseBoolean(request.query.get("more")));
        });

        backend.get("/api/m/future/commonTag/v1/n/sug", request -> {
            String name = request.query.getOrDefault("name", "");
            List<JSONObject> tags = new ArrayList<>();
            for (JSONObject channel : store.find("channels", c -> !name.isEmpty() && c.getString("name").contains(name))) {
                tags.add(tag(request, channel.getLongValue("id")));
            }
            return PerformanceHandlers.page(tags, Integer.parseInt(request.query.getOrDefault("page", "1")),
                    Integer.parseInt(request.query.getOrDefault("size", "20")));
        });

        // The id of the channel of that name, added when there is none.
        backend.get("/api/m/future/commonTag/v1/n/save", request -> {
            String name = request.query.get("name");
            JSONObject channel = store.first("channels", c -> name.equals(c.getString("name")));
            if (channel == null) {
                channel = new JSONObject();
                channel.put("name", name);
                channel.put("attentionType", 0);
                channel.put("module", "NORMAL");
                channel.put("moduleId", 0);
                store.put("channels", channel);
                channel.put("commonTagId", channel.getLongValue("id"));
                channel.put("action", "/tagDetail?tagId=" + channel.getLongValue("id"));
            }
            return channel.getLongValue("id");
        });

        backend.post("/api/m/future/commonTag/v1/n/tag/feed", request -> TemplateHandlers.feed(request, request.json()));

        backend.post("/api/m/future/commonTag/v1/n/tag/special/feed", request -> {
            JSONObject params = request.json();
            Set<Long> tags = TemplateHandlers.tagIds(params);
            return TemplateHandlers.feed(request, params, activity -> {
                JSONArray ids = activity.getJSONArray("commonTagIds");
                return activity.getBooleanValue("special") && ids != null && ids.stream().anyMatch(id -> tags.contains(((Number) id).longValue()));
            });
        });
    }

    /**
     * The tag of that id as the app's TagInfo, or null.
     */
    private static JSONObject tag(Backend.Request request, long id) {
        Store store = request.backend.store;
        JSONObject stored = store.first("channels", c -> c.getLongValue("id") == id);
        if (stored == null) {
            stored = store.first("socialCircles", c -> c.getLongValue("id") == id);
        }
        if (stored == null) {
            JSONObject tab = store.first("categoryTabs", t -> t.getLongValue("commonTagId") == id);
            if (tab == null) {
                tab = store.first("categories", c -> c.getLongValue("commonTagId") == id);
            }
            if (tab == null) {
                return null;
            }
            stored = new JSONObject();
            stored.put("name", tab.getString("name"));
        }
        JSONObject tag = stored.clone();
        tag.put("id", id);
        tag.put("commonTagId", id);
        tag.putIfAbsent("module", "NORMAL");
        tag.putIfAbsent("attentionType", 0);
        tag.putIfAbsent("action", "/tagDetail?tagId=" + id);
        int attentionType = tag.getIntValue("attentionType");
        List<JSONObject> follows = store.find("follows",
                f -> f.getLongValue("toId") == id && f.getIntValue("attentionType") == attentionType);
        Object userId = request.userId();
        tag.put("focusNum", follows.size());
        tag.put("hasFollowed", follows.stream().anyMatch(f -> String.valueOf(userId).equals(f.getString("userId"))));
        tag.put("discussNum", store.find("circles", c -> CommunityHandlers.tagIds(c).contains(id)).size());
        JSONObject cover = tag.getJSONObject("cover");
        if (cover != null && cover.getString("url").startsWith("/")) {
            cover = cover.clone();
            cover.put("url", request.backend.baseUrl() + cover.getString("url"));
            tag.put("cover", cover);
        }
        return tag;
    }

    /** The other channels of the tag's group: three, or all with more. */
    private static List<JSONObject> related(Backend.Request request, JSONObject tag, boolean more) {
        List<JSONObject> related = new ArrayList<>();
        Long groupId = tag.getLong("groupId");
        for (JSONObject channel : request.backend.store.find("channels", c -> groupId != null
                && groupId.equals(c.getLong("groupId")) && c.getLongValue("id") != tag.getLongValue("id"))) {
            if (more || related.size() < 3) {
                related.add(tag(request, channel.getLongValue("id")));
            }
        }
        return related;
    }
}
