package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Plan-page endpoint of the server stand-in (FuturePlanApi): the interest tags of the "hobbyTags"
 * collection by the plan they fit (GO_OUT, STAY_AT_HOME, GO_OUT_WITH_CHILDREN). A tag with a
 * "gender" is offered only to users of that gender.
 */
public class PlanHandlers {

    private static final String[] GROUPS = {"GO_OUT", "STAY_AT_HOME", "GO_OUT_WITH_CHILDREN"};

    public static void register(Backend backend) {
        backend.get("/api/m/future/v1/n/hobby/tag/group", request -> {
            String gender = request.query.get("gender");
            JSONObject answer = new JSONObject();
            for (String group : GROUPS) {
                JSONArray tags = new JSONArray();
                for (JSONObject tag : backend.store.all("hobbyTags")) {
                    if (tag.getJSONArray("groups").contains(group)
                            && (tag.getString("gender") == null || tag.getString("gender").equals(gender))) {
                        JSONObject option = new JSONObject();
                        option.put("id", tag.getLongValue("id"));
                        option.put("name", tag.getString("name"));
                        tags.add(option);
                    }
                }
                answer.put(group, tags);
            }
            return answer;
        });
    }
}
