package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Report endpoint of the server stand-in (ReportAPI): a logged-in user's complaint about a piece
 * of content (its module and id, the reason code, the description and attached pictures), kept in
 * the "complaints" collection with the user as its author.
 */
public class ReportHandlers {

    public static void register(Backend backend) {
        backend.post("/api/m/future/user/complaints/v1/y/save", request -> {
            Object userId = request.requireUser();
            JSONObject complaint = request.json();
            if (complaint.get("reportType") == null || complaint.get("contentId") == null) {
                throw new Backend.Fail(400, "举报信息不完整");
            }
            complaint.remove("id");
            complaint.put("createBy", userId);
            backend.store.put("complaints", complaint);
            return null;
        });
    }
}
